/*
 * Builds the app's help tour on the vertical intro library. init colours the system bars on newer
 * devices, then adds eight slides in the order of the addIntroItem calls: welcome, quick start,
 * pause and resume, snooze from the notification, snooze settings, saved appliances and dishes,
 * more settings, and a rating request. All slides share one look: a primary-colour background, a
 * 14-point title, 17-point body text and white buttons. Skipping and finishing both just close the
 * activity.
 */
package com.draritro.kitchentimer;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.luseen.verticalintrolibrary.VerticalIntro;
import com.luseen.verticalintrolibrary.VerticalIntroItem;

public class HelpActivity extends VerticalIntro {


    @Override
    protected void init() {
        // CHANGING THE STATUS AND NAVIGATION BAR COLOR (VALID FROM ANDROID 5 AND UP)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag the window does not paint the system bar backgrounds, and the two
            // colours set below would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Passes false to the library's back-to-previous-slide option.
        setBackGoesToPreviousSlide(false);

        // FIRST SLIDER
        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.home_icon)
                .title("Welcome to Kitchen Timer Pro")
                .text("Kitchen Timer, a reliable app with simple & easy UI interface. \n \nThis guide will show you how easy to set the timer and use this app.")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f)
                .buttonColor(R.color.colorWhite).build()
        );

        // SECOND SLIDER
        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.help_screen_1)
                .title("Two Tap Timer !!")
                .text("You can set duration and tap on start. \n \n That's all !! \n \n(Appliance and dish selection are optional)")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f).buttonColor(R.color.colorWhite).build()
        );

        // Each later slide repeats the same colours and sizes and changes only the image, title
        // and text.
        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.help_screen_2)
                .title("Pause, Resume, Stop !!")
                .text("You can pause, resume and stop the alarm-timer from app and also from the notification. \n \nThis means, you can start timer and close the app, it will ring when the time is up.")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f).buttonColor(R.color.colorWhite).build()
        );

        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.help_screen_3)
                .title("Snooze from notification")
                .text("You can also snooze or stop the timer from notification. \n \nHence when phone is locked, you can still stop alarm from lockscreen.")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f).buttonColor(R.color.colorWhite).build()
        );

        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.help_screen_4)
                .title("Snooze....")
                .text("By default, you will be prompted with snooze dialog on alarm. \n \nYou can turn it off or on from settings, you can also configure default snooze minutes in setting.")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f).buttonColor(R.color.colorWhite).build()
        );
        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.help_screen_5)
                .title("My Appliances and Dishes")
                .text("You can add your dishes and appliances with the duration you want, \n \nThis is really helpful to quickly start the timer with the preset of dishes defined.")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f).buttonColor(R.color.colorWhite).build()
        );
        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.help_screen_6)
                .title("More settings")
                .text("These are very useful options available in setting. \n \nThe self describing options in setting are easily understandable, \n \n Please try them.")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f).buttonColor(R.color.colorWhite).build()
        );
        // This is the last slide, whose bottom view takes the colour returned by
        // setLastItemBottomViewColor.
        addIntroItem(new VerticalIntroItem.Builder()
                .backgroundColor(R.color.colorPrimary)
                .image(R.drawable.helpscreen_7)
                .title("Please rate us")
                .text("Thank you for using my app. \n \nIf you like the app, please rate and review it on playstore. \n \n Thank you.")
                .titleColor(R.color.textColorPrimary)
                .textColor(R.color.colorWhite)
                .titleSize(14f).textSize(17f).buttonColor(R.color.colorWhite).build()
        );
    }

    /**
     * Returns a colour resource id, not a resolved colour. It matches every slide's background, so
     * the last slide's bottom area blends with the slide.
     */
    @Override
    protected Integer setLastItemBottomViewColor() {
        //RETURN RESOURCE-COLOR VALUE
        return R.color.colorPrimary;
    }

    /**
     * This and onDone() both only call finish(), so leaving the intro returns to the previous screen.
     */
    @Override
    protected void onSkipPressed(View view) {
        finish();
    }

    @Override
    protected void onDone() {
        finish();
    }

    /**
     * Left empty, so changing slides triggers no extra work.
     */
    @Override
    protected void onFragmentChanged(int position) {
    }

}
