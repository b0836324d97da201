/*
 * Gives the tests a launched MainActivity and a way to read what a screen shows. start builds and
 * runs the activity and then waits through settle. texts walks a view tree depth-first and
 * collects the string of every TextView it meets.
 */
package com.draritro.kitchentimer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: starting the app as the launcher does, letting background work (loaders,
 * Glide, the service's worker thread) finish, and reading what a screen shows.
 */
public class Screens {

    /**
     * setup takes the activity through create, start and resume and makes its window visible, so
     * the first screen exists before settle lets deferred work post back.
     */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until background work has posted its results. */
    public static void settle() {
        // Fifteen rounds of idling the main looper, with a 20 ms real sleep between them, give
        // other threads about 300 ms to post their results; work that takes longer is not awaited.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Every visible text under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible is skipped together with its whole subtree, so texts under a
        // hidden parent never appear.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
