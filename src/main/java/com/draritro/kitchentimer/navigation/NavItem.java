/*
 * Base for the menu rows: NavAdapter asks each row to create its view, to bind it and to say
 * whether it is selectable, and the checked state is stored in the row itself.
 */
package com.draritro.kitchentimer.navigation;

import android.view.View;
import android.view.ViewGroup;

/**
 * One row of the left menu. The row makes its own view and draws itself checked or unchecked.
 */
public abstract class NavItem {

    private boolean checked;

    public NavItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only selectable rows react to a tap.
     */
    public boolean isSelectable() {
        return true;
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bindView(View view);
}
