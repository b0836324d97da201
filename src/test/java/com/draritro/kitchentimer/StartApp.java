/*
 * Launches MainActivity under Robolectric as the app's entry point and reports its first screen on
 * standard output and as an image. start builds the activity and idles the main looper twenty
 * times, with 50 ms real sleeps, so background loads can post. It then prints the title, every
 * non-empty visible text and any activity the launch started. Finally it draws the decor view into
 * a bitmap and saves it as a PNG.
 */
package com.draritro.kitchentimer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's launcher (not a test: surefire runs it only when named). Robolectric is the
 * app's host here: this builds the launcher activity from the manifest as Android would, lets it
 * settle, prints the texts the first screen shows and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About a second of real time in all, against roughly 300 ms in Screens.settle.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getTitle());
        printTexts(screen);
        android.content.Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Also started: " + next.getComponent().getShortClassName());
        }
        // The bitmap takes the decor view's laid-out size; native graphics mode is what lets draw
        // put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; try-with-resources closes the stream even
        // if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/start-screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Unlike Screens.texts, empty TextViews are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
