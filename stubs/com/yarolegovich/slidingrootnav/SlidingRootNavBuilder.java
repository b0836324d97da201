// Stand-in for the outside sliding-menu library (builder), written from this app's calls.
// Hands the work on to the support library's DrawerLayout.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class SlidingRootNavBuilder {

    private final Activity activity;
    private Toolbar toolbar;
    private boolean startOpened;
    private Bundle savedInstanceState;
    private int menuLayoutRes;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /** Whether the menu starts opened on a fresh start (not on a restored one). */
    public SlidingRootNavBuilder withMenuOpened(boolean startOpened) {
        this.startOpened = startOpened;
        return this;
    }

    public SlidingRootNavBuilder withSavedState(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int menuLayoutRes) {
        this.menuLayoutRes = menuLayoutRes;
        return this;
    }

    /**
     * Wraps the activity's current content view in a DrawerLayout, adds the inflated menu layout
     * as its left drawer and lets the toolbar's navigation button open and close it.
     */
    public SlidingRootNav inject() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        DrawerLayout drawerLayout = new DrawerLayout(activity);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            drawerLayout.addView(child, new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        View menu = activity.getLayoutInflater().inflate(menuLayoutRes, drawerLayout, false);
        if (menu.getBackground() == null) {
            menu.setBackgroundColor(Color.WHITE);
        }
        menu.setClickable(true);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.min((int) (280 * metrics.density), metrics.widthPixels - (int) (56 * metrics.density));
        drawerLayout.addView(menu, new DrawerLayout.LayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START));
        content.addView(drawerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final SlidingRootNav handle = new SlidingRootNav(drawerLayout);
        if (toolbar != null) {
            toolbar.setNavigationIcon(new DrawerArrowDrawable(toolbar.getContext()));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handle.isMenuOpened()) {
                        handle.closeMenu();
                    } else {
                        handle.openMenu();
                    }
                }
            });
        }
        if (startOpened && savedInstanceState == null) {
            handle.openMenu();
        }
        return handle;
    }
}
