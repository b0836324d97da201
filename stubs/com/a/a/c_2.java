// Stand-in for the outside sliding-menu library (menu handle), written from this app's calls.
// Hands the work on to the support library's DrawerLayout. The menu opens and closes at once,
// without the sliding animation, so its state is settled as soon as a call returns.
package com.a.a;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

public class c_2 {

    private final DrawerLayout drawerLayout;

    c_2(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /** True while the menu is open. */
    public boolean a() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /** Closes the menu (after a menu item was chosen). */
    public void b() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    /** Closes the menu (on Back). */
    public void c() {
        drawerLayout.closeDrawer(GravityCompat.START, false);
    }

    void open() {
        drawerLayout.openDrawer(GravityCompat.START, false);
    }
}
