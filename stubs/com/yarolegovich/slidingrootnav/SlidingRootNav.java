// Stand-in for the outside sliding-menu library (menu handle), written from this app's calls.
// Hands the work on to the support library's DrawerLayout. The menu opens and closes at once,
// without the sliding animation, so its state is settled as soon as a call returns.
package com.yarolegovich.slidingrootnav;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

public class SlidingRootNav {

    private final DrawerLayout drawerLayout;

    SlidingRootNav(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /** True while the menu is open. */
    public boolean isMenuOpened() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeMenu() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    void openMenu() {
        drawerLayout.openDrawer(GravityCompat.START, false);
    }
}
