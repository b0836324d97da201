package com.draritro.kitchentimer;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.luseen.verticalintrolibrary.d;
import com.luseen.verticalintrolibrary.f;

public class HelpActivity extends d {


    /**
     * Every slide repeats colorPrimary, textColorPrimary, colorWhite and the sizes 14f and 17f.
     * Keep these matched when adding a slide so the pages look alike.
     */
    @Override
    protected void k() {
        // CHANGING THE STATUS AND NAVIGATION BAR COLOR (VALID FROM ANDROID 5 AND UP)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag, the window does not draw the bar backgrounds and the two colors
            // below have no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // These setters take a color value, not a resource id, so the resource is resolved
            // first.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        b(false);

        // FIRST SLIDER
        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.home_icon)
                .a("Welcome to Kitchen Timer Pro")
                .b("Kitchen Timer, a reliable app with simple & easy UI interface. \n \nThis guide will show you how easy to set the timer and use this app.")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f)
                .a(R.color.colorWhite).a()
        );

        // SECOND SLIDER
        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.help_screen_1)
                .a("Two Tap Timer !!")
                .b("You can set duration and tap on start. \n \n That's all !! \n \n(Appliance and dish selection are optional)")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f).a(R.color.colorWhite).a()
        );

        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.help_screen_2)
                .a("Pause, Resume, Stop !!")
                .b("You can pause, resume and stop the alarm-timer from app and also from the notification. \n \nThis means, you can start timer and close the app, it will ring when the time is up.")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f).a(R.color.colorWhite).a()
        );

        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.help_screen_3)
                .a("Snooze from notification")
                .b("You can also snooze or stop the timer from notification. \n \nHence when phone is locked, you can still stop alarm from lockscreen.")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f).a(R.color.colorWhite).a()
        );

        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.help_screen_4)
                .a("Snooze....")
                .b("By default, you will be prompted with snooze dialog on alarm. \n \nYou can turn it off or on from settings, you can also configure default snooze minutes in setting.")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f).a(R.color.colorWhite).a()
        );
        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.help_screen_5)
                .a("My Appliances and Dishes")
                .b("You can add your dishes and appliances with the duration you want, \n \nThis is really helpful to quickly start the timer with the preset of dishes defined.")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f).a(R.color.colorWhite).a()
        );
        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.help_screen_6)
                .a("More settings")
                .b("These are very useful options available in setting. \n \nThe self describing options in setting are easily understandable, \n \n Please try them.")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f).a(R.color.colorWhite).a()
        );
        a(new f.a()
                .d(R.color.colorPrimary)
                .e(R.drawable.helpscreen_7)
                .a("Please rate us")
                .b("Thank you for using my app. \n \nIf you like the app, please rate and review it on playstore. \n \n Thank you.")
                .b(R.color.textColorPrimary)
                .c(R.color.colorWhite)
                .a(14f).b(17f).a(R.color.colorWhite).a()
        );
    }

    @Override
    protected Integer l() {
        //RETURN RESOURCE-COLOR VALUE
        return R.color.colorPrimary;
    }

    /**
     * This and m() both only call finish(), so leaving the intro returns to the previous screen.
     */
    @Override
    protected void a(View view) {
        finish();
    }

    @Override
    protected void m() {
        finish();
    }

    @Override
    protected void b(int intViewId) {
    }

}
