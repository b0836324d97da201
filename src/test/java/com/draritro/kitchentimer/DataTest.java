/*
 * Robolectric tests that start the main activity, open the appliance and dish screens from the
 * left menu or from the pickers on the timers screen, and compare the rows the list adapters build
 * with the expected default names, icons and detail texts. Other tests work below the screens:
 * saves, finds and deletes through Dish and Appliance, a timer's partial update and trigger time,
 * and raw insert, query, delete and an unknown-uri update on both providers. The helpers at the
 * bottom open screens, collect rows by asking each adapter for a fresh view, and read texts and
 * icon resource ids from those rows.
 */
package com.draritro.kitchentimer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.ApplianceContentProvider;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.DishContentProvider;
import com.draritro.kitchentimer.data.TimerEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The default appliances and dishes, their screens and pickers, and the stored data
 * under them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * Expected names in list order; the first name is also what the timers screen shows before
     * anything is picked.
     */
    private static final List<String> APPLIANCES = Arrays.asList("Appliance", "Burner left", "Burner Right",
            "Burner middle", "Coffee machine", "Microwave", "Dish Washer", "Grinder");
    /**
     * The expected icon resource for each appliance, index for index with APPLIANCES; several
     * appliances share the same drawable.
     */
    private static final int[] APPLIANCE_ICONS = {R.drawable.icn_default_appliance, R.drawable.icn_6,
            R.drawable.icn_6, R.drawable.icn_6, R.drawable.icn_4, R.drawable.icn_14, R.drawable.icn_19, R.drawable.icn_7};
    private static final List<String> DISHES = Arrays.asList("Dish", "Boil egg", "Cookies", "Toast Bread",
            "Noodles", "Pizza", "Hot Water");
    private static final int[] DISH_ICONS = {R.drawable.icn_default_dish, R.drawable.dish_28, R.drawable.dish_23,
            R.drawable.dish_5, R.drawable.dish_56, R.drawable.dish_48, R.drawable.dish_50};

    @Test
    public void firstLaunchListsDefaultAppliancesAndDishesWithIcons() {
        MainActivity activity = Screens.start();

        List<View> appliances = screenRows(activity, 1);
        assertEquals(APPLIANCES, names(appliances));
        for (int i = 0; i < appliances.size(); i++) {
            // The row name is the assertion message, so a failure names the row whose icon is
            // wrong.
            assertEquals(APPLIANCES.get(i), APPLIANCE_ICONS[i], iconOf(appliances.get(i)));
        }
        // Row 1's detail text is checked against a fixed value taken from the stored defaults.
        assertEquals("Bajaj", text(appliances.get(1), R.id.txtRowDetails));

        List<View> dishes = screenRows(activity, 2);
        assertEquals(DISHES, names(dishes));
        for (int i = 0; i < dishes.size(); i++) {
            assertEquals(DISHES.get(i), DISH_ICONS[i], iconOf(dishes.get(i)));
        }
        // Row 2 is Cookies; its detail text is the time as two-digit hours, minutes and seconds.
        assertEquals("00h 35m 00s", text(dishes.get(2), R.id.txtRowDetails));
    }

    @Test
    public void secondLaunchAddsNoDefaults() {
        // A second start runs first-launch setup again on the same database. Lists still equal to
        // the defaults show that no second set of rows was added.
        Screens.start();
        MainActivity second = Screens.start();

        assertEquals(APPLIANCES, names(screenRows(second, 1)));
        assertEquals(DISHES, names(screenRows(second, 2)));
    }

    @Test
    public void pickersOnTimersScreenListRowsAndShowTheChosenOne() {
        MainActivity activity = Screens.start();
        View timers = activity.getFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Appliance", text(timers, R.id.txtTimer1ApplianceName));
        assertEquals("Dish", text(timers, R.id.txtTimer1DishName));

        // Tapping the appliance area opens the dialog tagged "appliancedialog"; Screens.settle is
        // called after each action, before the screen is read.
        timers.findViewById(R.id.viewAppliance).performClick();
        Screens.settle();
        List<View> appliances = dialogRows(activity, "appliancedialog");
        assertEquals(APPLIANCES, names(appliances));
        // Row 5 is Microwave. Picking it closes the dialog, and the timers screen then shows that
        // name.
        appliances.get(5).performClick();
        Screens.settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("appliancedialog"));

        timers.findViewById(R.id.viewDish).performClick();
        Screens.settle();
        List<View> dishes = dialogRows(activity, "dishdialog");
        assertEquals(DISHES, names(dishes));
        // Row 2 is Cookies, which is checked at the end together with the appliance choice.
        dishes.get(2).performClick();
        Screens.settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("dishdialog"));

        assertEquals("Microwave", text(timers, R.id.txtTimer1ApplianceName));
        assertEquals("Cookies", text(timers, R.id.txtTimer1DishName));
    }

    @Test
    public void dishEditedThroughProviderShowsWhenDishesSeenAgain() {
        // The activity is built through a controller, not Screens.start, so that the test can
        // drive its lifecycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        MainActivity activity = controller.get();
        assertEquals(DISHES, names(screenRows(activity, 2)));

        // The dish editor covers the screen while it writes the row, as DishActivity.updateDish does.
        controller.pause().stop();
        ContentValues values = new ContentValues();
        values.put("name", "Soft egg");
        values.put("minutes", 6);
        // Row id 2 is list index 1, "Boil egg". Only name and minutes change, and the detail text
        // then reads "00h 06m 00s", so the list takes it from the hours, minutes and seconds
        // columns.
        activity.getContentResolver().update(Uri.parse(DishContentProvider.CONTENT_URI + "/2"), values, null, null);
        // The screen is read only after the activity is back in the foreground.
        controller.restart().start().resume();
        Screens.settle();

        // Reads the screen that is already open, without selecting it again from the menu.
        List<View> rows = shownRows(activity);
        List<String> expected = new ArrayList<>(DISHES);
        expected.set(1, "Soft egg");
        assertEquals(expected, names(rows));
        // Row 2, Cookies, is untouched by the update of row id 2.
        assertEquals("00h 06m 00s", text(rows.get(1), R.id.txtRowDetails));
        assertEquals("00h 35m 00s", text(rows.get(2), R.id.txtRowDetails));
    }

    @Test
    public void modelsSaveGetTheirIdAndShowAndDeleteWhileTheListShows() {
        MainActivity activity = Screens.start();
        // The appliance screen is opened first, so the save below happens while its list is
        // showing.
        screenRows(activity, 1);
        Appliance oven = new Appliance();
        oven.setName("Oven");
        // Mode "create", as every caller passes; save sets the oven's id from the inserted row.
        Appliance.save(oven, "create");
        assertEquals("Oven", Appliance.findById(oven.getId()).getName());
        Screens.settle();
        // Index 8 comes right after the eight defaults, so the new appliance is listed last, and
        // the open list picked up the insert without being reopened.
        assertEquals("Oven", text(shownRows(activity).get(8), R.id.txtRowName));
        Appliance.deleteById(oven.getId());
        Screens.settle();
        assertNull(Appliance.findById(oven.getId()));
        // After the delete the list equals the defaults again, so the delete also reached the open
        // list.
        assertEquals(APPLIANCES, names(shownRows(activity)));

        screenRows(activity, 2);
        Dish soup = new Dish();
        soup.setName("Soup");
        Dish.save(soup, "create");
        assertEquals("Soup", Dish.findById(soup.getId()).getName());
        Screens.settle();
        // Index 7 comes right after the seven default dishes.
        assertEquals("Soup", text(shownRows(activity).get(7), R.id.txtRowName));
        Dish.deleteById(soup.getId());
        Screens.settle();
        assertNull(Dish.findById(soup.getId()));
        assertEquals(DISHES, names(shownRows(activity)));
    }

    @Test
    public void timerUpdateReturnsStoredEntryWithTriggerTimeAndDeleteRemovesIt() {
        TimerEntry entry = new TimerEntry();
        entry.setDishId(3);
        // Trace: running, started at 1,000,000 ms with 90,000 ms left, so the trigger time is
        // 1,090,000 ms.
        entry.setStartedOnTimeMillis(1000000L);
        entry.setRemainingMillis(90000L);
        entry.setRunning(true);
        TimerEntry saved = TimerEntry.insert(entry, "create");
        // insert returns the same object with the row id set; a positive id shows that a row was
        // made.
        assertTrue(saved.getId() > 0);
        assertEquals(1090000L, TimerEntry.findById(saved.getId()).getTriggerTime());

        ContentValues values = new ContentValues();
        // A partial update: only the paused flag and the remaining time are written, so dishid 3
        // must survive it.
        values.put("ispaused", true);
        values.put("timeneededinmili", 30000L);
        TimerEntry stored = TimerEntry.update(values, saved.getId());
        assertTrue(stored.isPaused());
        assertFalse(stored.isRunning());
        assertEquals(3, stored.getDishId());
        assertEquals(30000L, stored.getRemainingMillis());
        // The timer is now paused, so its trigger time is now plus 30,000 ms; the 1000 ms delta
        // allows for time passing between the update and this check.
        assertEquals(System.currentTimeMillis() + 30000L, stored.getTriggerTime(), 1000);
        // No row has the next id, so the update changes nothing and the lookup returns null.
        assertNull(TimerEntry.update(values, saved.getId() + 1));

        TimerEntry.delete(saved.getId());
        assertNull(TimerEntry.findById(saved.getId()));
        // This test stores only one timer, so after its delete findAll returns an empty list.
        assertTrue(TimerEntry.findAll().isEmpty());
    }

    @Test
    public void providersInsertQueryAndDeleteByRowUri() {
        ContentResolver resolver = Screens.start().getContentResolver();
        // The same checks run on both provider subclasses, since both share TableContentProvider.
        for (Uri table : new Uri[]{ApplianceContentProvider.CONTENT_URI, DishContentProvider.CONTENT_URI}) {
            ContentValues values = new ContentValues();
            values.put("name", "Added");
            Uri row = resolver.insert(table, values);
            // The returned uri is the table uri plus "/" and the new id.
            assertEquals(table + "/" + row.getLastPathSegment(), row.toString());
            // Querying the row uri selects by _id, so exactly one row comes back; column 1 is name
            // because of the projection order.
            Cursor cursor = resolver.query(row, new String[]{"_id", "name"}, null, null, null);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Added", cursor.getString(1));
            cursor.close();

            int before = count(resolver, table);
            assertEquals(1, resolver.delete(row, null, null));
            assertEquals(before - 1, count(resolver, table));
            try {
                // "x/1" matches neither the table nor the row pattern, so selection throws
                // IllegalArgumentException before anything is updated, and the test expects it to
                // reach the caller.
                resolver.update(Uri.withAppendedPath(table, "x/1"), values, null, null);
                fail("unknown uri accepted: " + table);
            } catch (IllegalArgumentException expected) {
            }
        }
        // Each row inserted in the loop was deleted, so both tables are back to their default
        // counts.
        assertEquals(APPLIANCES.size(), count(resolver, ApplianceContentProvider.CONTENT_URI));
        assertEquals(DISHES.size(), count(resolver, DishContentProvider.CONTENT_URI));
    }

    // --- helpers ---------------------------------------------------------------------------------

    /** Opens a screen from the left menu (1 appliances, 2 dishes) and returns its rows. */
    private static List<View> screenRows(MainActivity activity, int navPosition) {
        // Calls the activity's menu callback directly instead of tapping the menu.
        activity.onNavItemSelected(navPosition);
        Screens.settle();
        return shownRows(activity);
    }

    private static List<View> shownRows(MainActivity activity) {
        // Reads the list of whatever fragment is currently in the container.
        return rows((ListView) activity.getFragmentManager().findFragmentById(R.id.container)
                .getView().findViewById(R.id.listSchedule));
    }

    private static List<View> dialogRows(MainActivity activity, String tag) {
        // Dialog lists use the same list id as the screens.
        return rows((ListView) activity.getFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.listSchedule));
    }

    /** Each row as the list's adapter makes it. */
    private static List<View> rows(ListView list) {
        // getView with a null convertView builds a fresh row for each position, so every row is
        // made even if the ListView has not laid it out.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<String> names(List<View> rows) {
        List<String> names = new ArrayList<>();
        for (View row : rows) {
            names.add(text(row, R.id.txtRowName));
        }
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int iconOf(View row) {
        // The Robolectric shadow reports which resource the drawable was loaded from, so icons are
        // compared as resource ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imgRowIcon)).getDrawable()).getCreatedFromResId();
    }

    private static int count(ContentResolver resolver, Uri table) {
        // A null projection and a null selection count every row of the table.
        Cursor cursor = resolver.query(table, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
