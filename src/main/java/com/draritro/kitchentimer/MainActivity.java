/*
 * Hosts the main screen: a toolbar, a sliding side menu whose list picks which fragment fills the
 * content container, and a clock in that menu whose 12- or 24-hour pattern is switched by tapping
 * it and kept in shared preferences. onCreate builds the menu rows from two parallel resource
 * arrays of titles and icons and registers this activity as the listener for menu taps. It also
 * publishes itself through MyApplication.currentActivity. On the first launch it opens the help
 * screen and seeds default appliances and dishes. Menu taps and the suggest option both go through
 * showFragment, which swaps the container's content.
 */
package com.draritro.kitchentimer;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextClock;

import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.navigation.NavAdapter;
import com.draritro.kitchentimer.navigation.NavDivider;
import com.draritro.kitchentimer.navigation.NavItem;
import com.draritro.kitchentimer.navigation.NavItemBuilder;
import com.draritro.kitchentimer.settings.ApplianceListFragment;
import com.draritro.kitchentimer.settings.DishListFragment;
import com.draritro.kitchentimer.settings.SettingsFragment;
import com.draritro.kitchentimer.settings.SuggestFragment;
import com.draritro.kitchentimer.settings.TimerListFragment;

import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

import java.util.Arrays;

import mobi.upod.timedurationpicker.TimeDurationUtil;

public class MainActivity extends AppCompatActivity implements NavAdapter.NavItemListener {

    /**
     * Side menu injected around the content layout in onCreate; every menu tap ends by closing it.
     */
    private SlidingRootNav drawer;
    /**
     * Adapter over the six menu rows; row positions are the values onNavItemSelected switches on,
     * with the divider at position 4.
     */
    private NavAdapter navAdapter;
    /**
     * Parallel to navTitles: index p of both arrays feeds the row built by buildNavItem(p), so
     * both resource arrays need at least six entries, or building the exit row throws
     * ArrayIndexOutOfBoundsException.
     */
    private Drawable[] navIcons;
    private String[] navTitles;
    /**
     * Kept as a field so the click listener can change the pattern on the same view later.
     */
    private TextClock clockView;

    /**
     * Replaces whatever fragment is in the container instead of stacking on it, and adds nothing
     * to the back stack, so Back cannot return to an earlier screen. The tag is the class's
     * toString, for example "class com.draritro.kitchentimer.settings.DishListFragment".
     */
    private void showFragment(Fragment  f){
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, f, f.getClass().toString())
                .commit();
    }

    /**
     * Builds one menu row from the icon and title at position p; unselected rows use the normal
     * nav colors, and the selected row takes the accent color for both icon and text.
     */
    private NavItem buildNavItem(int  p){
        return new NavItemBuilder(this.navIcons[p], navTitles[p])
                .withIconColor(resolveColor(R.color.colorLeftNavIconNormal))
                .withTextColor(resolveColor(R.color.colorLeftNavTextNormal))
                .withSelectedIconColor(resolveColor(R.color.colorAccent))
                .withSelectedTextColor(resolveColor(R.color.colorAccent));
    }

    private int resolveColor(int id) {
        return ContextCompat.getColor(this, id);
    }

    private String[] loadNavTitles() {
        return getResources().getStringArray(R.array.ld_activityScreenTitles);
    }

    /**
     * An entry that is not a resource reference yields id 0, and its slot is left null instead of
     * failing. The TypedArray is recycled after the loop and must not be read after that.
     */
    private Drawable[] loadNavIcons() {
        TypedArray ta = getResources().obtainTypedArray(R.array.ld_activityScreenIcons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(MainActivity.this, id);
            }
        }
        ta.recycle();
        return icons;
    }

    /**
     * Saves eight fixed appliances, each as a fresh Appliance object passed to Appliance.save in
     * "create" mode. The first, named "Appliance" with icon id 0, is described as the fallback
     * when none is chosen. Icon ids are positions in MyApplication's appliance icon list, where
     * position 0 is the default appliance icon.
     */
    private void insertDefaultAppliances() {
        Appliance  applianceData = new Appliance();
        applianceData.setName("Appliance");
        applianceData.setIconId(0);
        applianceData.setNumber("1");
        applianceData.setBrandName("Default");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("Default Appliance, if not selected");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Default");
        Appliance.save(applianceData, "create");

        applianceData = new Appliance();
        applianceData.setName("Burner left");
        applianceData.setIconId(6);
        applianceData.setNumber("1");
        applianceData.setBrandName("Bajaj");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("burner at left");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Gas burner- stove");
        Appliance.save(applianceData, "create");

        applianceData = new Appliance();
        applianceData.setName("Burner Right");
        applianceData.setIconId(6);
        applianceData.setNumber("2");
        applianceData.setBrandName("Bajaj");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("burner at right");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Gas burner- stove");
        Appliance.save(applianceData, "create");

        applianceData = new Appliance();
        applianceData.setName("Burner middle");
        applianceData.setIconId(6);
        applianceData.setNumber("3");
        applianceData.setBrandName("Bajaj");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("Burner at center");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Gas burner- stove");
        Appliance.save(applianceData, "create");

        applianceData = new Appliance();
        applianceData.setName("Coffee machine");
        applianceData.setIconId(4);
        applianceData.setNumber("4");
        applianceData.setBrandName("Boss");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("Boss coffee machine");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Electronic");
        Appliance.save(applianceData, "create");

        applianceData = new Appliance();
        applianceData.setName("Microwave");
        applianceData.setIconId(14);
        applianceData.setNumber("4");
        applianceData.setBrandName("Panasonic");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("Microwave");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Electronic");
        Appliance.save(applianceData, "create");

        applianceData = new Appliance();
        applianceData.setName("Dish Washer");
        applianceData.setIconId(19);
        applianceData.setNumber("4");
        applianceData.setBrandName("Phillips");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("dish washer");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Electronic");
        Appliance.save(applianceData, "create");

        applianceData = new Appliance();
        applianceData.setName("Grinder");
        applianceData.setIconId(7);
        applianceData.setNumber("4");
        applianceData.setBrandName("Boss");
        applianceData.setCreatedOn(System.currentTimeMillis());
        applianceData.setDescription("Grinder");
        applianceData.setEnabled(true);
        applianceData.setStatus(1);
        applianceData.setType("Electronic");
        Appliance.save(applianceData, "create");
    }

    /**
     * Saves seven fixed dishes the same way through Dish.save in "create" mode. Small-icon ids are
     * positions in MyApplication's dish icon list, position 0 being the default dish icon. The
     * hours, minutes and seconds fields and the duration are set separately; for the cookies both
     * give 35 minutes.
     */
    private void insertDefaultDishes() {
        Dish  dishData = new Dish();
        dishData.setName("Dish");
        dishData.setSmallIcon(0);
        dishData.setCreatedOn(System.currentTimeMillis());
        dishData.setDescription("Default Dish used if no dish selected");
        dishData.setQuantity("3");
        dishData.setPriority(1);
        dishData.setHours(0);
        dishData.setMinutes(2);
        dishData.setSeconds(0);
        dishData.setTag("Default");
        dishData.setDuration(TimeDurationUtil.durationOf(0, 20, 0));
        Dish.save(dishData, "create");

        dishData = new Dish();
        dishData.setName("Boil egg");
        dishData.setSmallIcon(28);
        dishData.setCreatedOn(System.currentTimeMillis());
        dishData.setDescription("it takes 20 mintues to get boiled");
        dishData.setQuantity("3");
        dishData.setPriority(1);
        dishData.setHours(0);
        dishData.setMinutes(3);
        dishData.setSeconds(0);
        dishData.setTag("Fast");
        dishData.setDuration(TimeDurationUtil.durationOf(0, 20, 0));
        Dish.save(dishData, "create");

        dishData = new Dish();
        dishData.setName("Cookies");
        dishData.setSmallIcon(23);
        dishData.setCreatedOn(System.currentTimeMillis());
        dishData.setDescription("it takes 35 to 40 mintues");
        dishData.setQuantity("5");
        dishData.setPriority(2);
        dishData.setHours(0);
        dishData.setMinutes(35);
        dishData.setSeconds(0);
        dishData.setDuration(TimeDurationUtil.durationOf(0, 35, 0));
        dishData.setTag("Slow");
        Dish.save(dishData, "create");

        dishData = new Dish();
        dishData.setName("Toast Bread");
        dishData.setSmallIcon(5);
        dishData.setCreatedOn(System.currentTimeMillis());
        dishData.setDescription("it takes 7 mintues to toast");
        dishData.setQuantity("2");
        dishData.setPriority(3);
        dishData.setHours(0);
        dishData.setMinutes(2);
        dishData.setSeconds(0);
        dishData.setDuration(TimeDurationUtil.durationOf(0, 7, 0));
        dishData.setTag("quick");
        Dish.save(dishData, "create");

        dishData = new Dish();
        dishData.setName("Noodles");
        dishData.setSmallIcon(56);
        dishData.setCreatedOn(System.currentTimeMillis());
        dishData.setDescription("to first boil time");
        dishData.setQuantity("2");
        dishData.setPriority(3);
        dishData.setHours(0);
        dishData.setMinutes(20);
        dishData.setSeconds(0);
        dishData.setDuration(TimeDurationUtil.durationOf(0, 30, 0));
        dishData.setTag("very slow");
        Dish.save(dishData, "create");

        dishData = new Dish();
        dishData.setName("Pizza");
        dishData.setSmallIcon(48);
        dishData.setCreatedOn(System.currentTimeMillis());
        dishData.setDescription("pizza");
        dishData.setQuantity("2");
        dishData.setPriority(3);
        dishData.setHours(0);
        dishData.setMinutes(20);
        dishData.setSeconds(0);
        dishData.setDuration(TimeDurationUtil.durationOf(0, 10, 0));
        dishData.setTag("hot");
        Dish.save(dishData, "create");

        dishData = new Dish();
        dishData.setName("Hot Water");
        dishData.setSmallIcon(50);
        dishData.setCreatedOn(System.currentTimeMillis());
        dishData.setDescription("water for leg massage");
        dishData.setQuantity("2");
        dishData.setPriority(3);
        dishData.setHours(0);
        dishData.setMinutes(5);
        dishData.setSeconds(0);
        dishData.setDuration(TimeDurationUtil.durationOf(0, 10, 0));
        dishData.setTag("quick");
        Dish.save(dishData, "create");
    }

    @Override
    public void onNavItemSelected(int position) {
        // Maps menu positions to screens: 0 timers, 1 appliances, 2 dishes, 3 settings, and 5 ends
        // the activity. Position 4 is the divider, and it or any other value only closes the menu.
        switch (position) {
            case 0: {
                showFragment(new TimerListFragment());
                break;
            }
            case 1: {
                showFragment(new ApplianceListFragment());
                break;
            }
            case 2: {
                showFragment(new DishListFragment());
                break;
            }
            case 3: {
                showFragment(new SettingsFragment());
                break;
            }
            case 5:{
                // finish does not stop this method, so closeMenu below still runs; the activity is
                // torn down after the callback returns.
                finish();
                break;
            }
        }
        drawer.closeMenu();
    }

    @Override
    public void onBackPressed() {
        // With the menu open, Back only closes it and marks the first row selected. Only with the
        // menu closed does Back reach the default handling, which finishes the activity because
        // showFragment keeps no back stack.
        if (drawer.isMenuOpened()) {
            navAdapter.setSelected(0);
            drawer.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status and navigation bar colors can be set only from Lollipop on; the flag makes the
        // window draw those bar backgrounds so the colors take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Must come before the findViewById calls and the drawer injection, which works on this
        // content view.
        setContentView(R.layout.activity_main);

        Toolbar  toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // withSavedState restores the open or closed menu state after recreation, and
        // withMenuOpened(false) applies on a fresh start. The toolbar gets the toggle that opens
        // the menu.
        drawer = new SlidingRootNavBuilder(this)
                .withToolbarMenuToggle(toolbar)
                .withMenuOpened(false)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.menu_left_drawer)
                .inject();

        // Loaded before the adapter is built, because buildNavItem reads both fields.
        navIcons = loadNavIcons();
        navTitles = loadNavTitles();

        // Row order fixes the positions onNavItemSelected receives; the divider takes position 4,
        // and only the first row starts checked.
        navAdapter = new NavAdapter(Arrays.asList(new NavItem[]{
                buildNavItem(0).setChecked(true),
                buildNavItem(1),
                buildNavItem(2),
                buildNavItem(3),
                new NavDivider(48),
                buildNavItem(5),
        }));
        navAdapter.setListener(this);

        RecyclerView rv = (RecyclerView) findViewById(R.id.list);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(navAdapter);
        // Marks the first row through the adapter too; no fragment is put in the container at this
        // point.
        navAdapter.setSelected(0);

        clockView = (TextClock) findViewById(R.id.navClock);
        // Both patterns are set, as the clock uses the one that matches the system's 24-hour
        // setting. "k" counts hours 1-24, so 1 pm shows as 13:00:00. "hh:mm:ss a" shows it as
        // 01:00:00 PM.
        if ( MyApplication.prefs.getBoolean("is24Format", false)){
            clockView.setFormat12Hour("k:mm:ss");
            clockView.setFormat24Hour("k:mm:ss");
        }
        else{
            clockView.setFormat12Hour("hh:mm:ss a");
            clockView.setFormat24Hour("hh:mm:ss a");
        }
        clockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and then reads it back to pick the pattern; commit writes
                // before it returns, so the read sees the new value. Example: stored false becomes
                // true, and 1 pm changes from 01:00:00 PM to 13:00:00.
                MyApplication.prefs.edit().putBoolean("is24Format", !MyApplication.prefs.getBoolean("is24Format", false)).commit();
                if(MyApplication.prefs.getBoolean("is24Format",false) ){
                    clockView.setFormat12Hour("k:mm:ss");
                    clockView.setFormat24Hour("k:mm:ss");
                }
                else{
                    clockView.setFormat12Hour("hh:mm:ss a");
                    clockView.setFormat24Hour("hh:mm:ss a");
                }
            }
        });

        // Lets code outside this activity reach it; the rating popup shows its feedback popup on
        // this instance.
        MyApplication.currentActivity = this;

        // A missing flag counts as the first launch. The flag is written before the setup, so the
        // help screen and default data come only once; startActivity returns at once, so the
        // inserts run while the help screen is starting.
        if (MyApplication.prefs.getBoolean("isFirstTime", true)) {
            MyApplication.prefs.edit().putBoolean("isFirstTime", false).commit();
            startActivity(new Intent(this, HelpActivity.class));
            insertDefaultAppliances();
            insertDefaultDishes();
        }

        // These three run on every creation of this activity, after any first-launch setup.
        AppActions.trackRatingPrompt(this);
        AppActions.trackInvitePrompt(this);
        AppActions.trackGoogleCommunityInvite(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, handled or not, returns what the superclass returns.
        int id = item.getItemId();

        // Handle item selection
		if(id==R.id.action_suggest) {
			// Shows the suggest screen in the same container as the menu screens, without changing
			// which menu row is selected.
			showFragment(new SuggestFragment());
		}
		else if(id==R.id.action_moreapps){
			AppActions.openDeveloperPage(this);
		}else if (id == R.id.action_help) {
            startActivity(new Intent(this, HelpActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

}
