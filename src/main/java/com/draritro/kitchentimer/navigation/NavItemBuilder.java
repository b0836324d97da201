/*
 * A selectable menu row with an icon and a title. The with methods set four colours and return
 * this, so they can be chained after the constructor. bindView chooses the normal or the selected
 * colour pair from the checked flag each time the adapter binds the row.
 */
package com.draritro.kitchentimer.navigation;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritro.kitchentimer.R;

/**
 * A menu row with an icon and a title, drawn in the normal colours or, when checked, in the
 * selected ones.
 */
public class NavItemBuilder extends NavItem {

    private final Drawable icon;
    private final String title;
    /**
     * Colours are ARGB ints and stay 0 until a with method sets them.
     */
    private int iconColor;
    private int textColor;
    private int selectedIconColor;
    private int selectedTextColor;

    public NavItemBuilder(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public NavItemBuilder withIconColor(int color) {
        this.iconColor = color;
        return this;
    }

    public NavItemBuilder withTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public NavItemBuilder withSelectedIconColor(int color) {
        this.selectedIconColor = color;
        return this;
    }

    public NavItemBuilder withSelectedTextColor(int color) {
        this.selectedTextColor = color;
        return this;
    }

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_item, parent, false);
    }

    @Override
    public void bindView(View view) {
        ImageView iconView = (ImageView) view.findViewById(R.id.navIcon);
        TextView titleView = (TextView) view.findViewById(R.id.navTitle);
        // The icon, the title and both colours are set on every bind, so a recycled view never
        // keeps the other state's colours.
        iconView.setImageDrawable(icon);
        titleView.setText(title);
        if (isChecked()) {
            iconView.setColorFilter(selectedIconColor);
            titleView.setTextColor(selectedTextColor);
        } else {
            iconView.setColorFilter(iconColor);
            titleView.setTextColor(textColor);
        }
    }
}
