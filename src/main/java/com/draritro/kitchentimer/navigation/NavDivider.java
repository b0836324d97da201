/*
 * A menu row that only draws a blank divider, never reacts to a tap and needs no binding.
 */
package com.draritro.kitchentimer.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.kitchentimer.R;

/**
 * A separator row of the given height in dp. It cannot be selected.
 */
public class NavDivider extends NavItem {

    private final int heightDp;

    public NavDivider(int heightDp) {
        this.heightDp = heightDp;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_divider, parent, false);
        // Converts dp to pixels with the display density; at density 2.0, a height of 8 dp becomes
        // 16 px.
        view.getLayoutParams().height = Math.round(heightDp * parent.getResources().getDisplayMetrics().density);
        return view;
    }

    /**
     * The divider does not depend on the checked state, so binding leaves the view as it was
     * created.
     */
    @Override
    public void bindView(View view) {
    }
}
