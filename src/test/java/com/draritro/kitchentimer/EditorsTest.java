/*
 * Drives the dish and appliance editors through the real screens under Robolectric. Each test
 * starts MainActivity, taps a left-menu row and then the list's add button, and then builds by
 * hand the editor activity whose start intent was recorded. The list's controller is kept in main.
 * It is paused and stopped while an editor is in front, then restarted and resumed by
 * listSeenAgain so its rows reload. Dialogs are reached as the latest AlertDialog or as the
 * fragment tagged "dialog". Stored values are read back through Dish.findById, Appliance.findById
 * and a content resolver query, and each UI step is followed by Screens.settle before its effects
 * are checked.
 */
package com.draritro.kitchentimer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.ApplianceContentProvider;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.DishContentProvider;
import com.draritro.kitchentimer.dialogs.duration.DurationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dish and appliance editors, reached as a user does: the app's menu, the list's add button,
 * then the name dialog, the fields, the icon grid, the duration picker, delete and add-timer.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    /**
     * Adapter positions of the Appliances and Dishes rows in the main screen's left menu, where
     * Timers sits at position 0.
     */
    private static final int APPLIANCES = 1, DISHES = 2;

    /**
     * Controller of the list screen that launched the current editor. openNew sets it and
     * newEditor, openRow and listSeenAgain reuse it, so every test must call openNew before them.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void dishNameDialogNamesTheNewDishOrCancels() {
        DishActivity screen = openNew(DISHES, DishActivity.class);
        // Counted while the first name dialog is still open; the last check compares against this
        // after two named editors and one cancelled one.
        int before = rowCount(DishContentProvider.CONTENT_URI);
        assertEquals("Dish Name", shadowOf(dialog()).getTitle().toString());
        // A confirmed name is expected in three places: the stored row, the name field and the
        // collapsing toolbar's title.
        answerName("Pasta");
        assertEquals("Pasta", Dish.findById(screen.dishId).getName());
        assertEquals("Pasta", text(screen, R.id.txtDishName));
        assertEquals("Pasta", String.valueOf(((CollapsingToolbarLayout) screen.findViewById(R.id.toolbar_layout)).getTitle()));

        // The editor is closed and the list brought back before add is tapped again, as a user
        // returning to the list would do.
        screen.finish();
        listSeenAgain();
        screen = newEditor(DishActivity.class);
        // A name of only a space is stored as "No Name", as an empty name is for appliances.
        answerName(" ");
        assertEquals("No Name", Dish.findById(screen.dishId).getName());

        listSeenAgain();
        screen = newEditor(DishActivity.class);
        // Cancelling the name dialog is expected to close the editor itself.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals(before + 2, rowCount(DishContentProvider.CONTENT_URI));
    }

    @Test
    public void dishDescriptionIsStoredAsTyped() {
        DishActivity screen = newDish();
        // Setting the field's text alone is expected to store the description, with no save step,
        // while the name from newDish stays unchanged.
        type(screen, R.id.txtDishDesc, "Boil, then drain");
        Dish dish = Dish.findById(screen.dishId);
        assertEquals("Boil, then drain", dish.getDescription());
        assertEquals("Pasta", dish.getName());
    }

    @Test
    public void dishIconPickedInTheGridIsStoredAndShown() {
        DishActivity screen = newDish();
        // Grid position 5 is stored as icon number 5 and shown on the floating button as drawable
        // dish_5, so the position and the drawable suffix must stay aligned.
        pickIcon(screen, 5);
        assertEquals(5, Dish.findById(screen.dishId).getSmallIcon());
        assertEquals(R.drawable.dish_5, shownRes((ImageView) screen.findViewById(R.id.fabIcon)));
    }

    @Test
    public void dishDurationPickedIsStoredAndShown() {
        DishActivity screen = newDish();
        View picker = openDurationDialog(screen);
        // A new dish starts at five minutes, the same value the timer screen later shows as 00h
        // 05m 00s.
        assertEquals(5, ((NumberPicker) picker.findViewById(R.id.pickerMinutes)).getValue());
        pickDuration(picker, 1, 5, 30);
        Dish dish = Dish.findById(screen.dishId);
        assertEquals(1, dish.getHours());
        assertEquals(5, dish.getMinutes());
        assertEquals(30, dish.getSeconds());
        // 1 h 5 min 30 s gives 3600000 + 300000 + 30000 = 3930000 ms; the label pads each part to
        // two digits.
        assertEquals(3930000L, dish.getDurationMillis());
        assertEquals("01h 05m 30s", text(screen, R.id.txtDuration));
    }

    @Test
    public void dishDeleteAsksThenRemovesIt() {
        DishActivity screen = newDish();
        screen.findViewById(R.id.viewDeleteDish).performClick();
        assertEquals("Do you want to delete this?", shadowOf(dialog()).getMessage().toString());
        // Declining the confirmation keeps the row and leaves the editor open; only the positive
        // button deletes and finishes.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(Dish.findById(screen.dishId));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.viewDeleteDish).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(Dish.findById(screen.dishId));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dishAddTimerOpensTheNewTimerScreenWithThatDish() {
        DishActivity screen = newDish();
        screen.findViewById(R.id.viewAddTimer).performClick();
        // The add-timer tap only records a start intent, so TimerActivity is built from that
        // intent and whatever it carries must identify the dish.
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, started(TimerActivity.class)).setup().get();
        Screens.settle();
        assertEquals("Pasta", text(timer, R.id.txtDishName));
        assertEquals("00h 05m 00s", text(timer, R.id.txtDuration));
        // The editor is expected to close itself once it has handed off to the timer screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dishListShowsEachChangeWhenSeenAgain() {
        DishActivity screen = newDish();
        screen.finish();
        // The row is looked up after the list reloads, so the new dish must appear without a fresh
        // app start.
        screen = openRow(row(listSeenAgain(), "Pasta"), DishActivity.class);
        assertEquals("Pasta", text(screen, R.id.txtDishName));
        pickIcon(screen, 7);
        pickDuration(openDurationDialog(screen), 0, 12, 0);
        screen.finish();
        View row = row(listSeenAgain(), "Pasta");
        // Row details show the duration in the same padded format as the editor, and the row icon
        // uses the dish drawable for the picked position.
        assertEquals("00h 12m 00s", text(row, R.id.txtRowDetails));
        assertEquals(R.drawable.dish_7, shownRes((ImageView) row.findViewById(R.id.imgRowIcon)));

        screen = openRow(row, DishActivity.class);
        screen.findViewById(R.id.viewDeleteDish).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // After the delete the reloaded list yields no row with that name, so row returns null.
        assertNull(row(listSeenAgain(), "Pasta"));
    }

    @Test
    public void applianceNameDialogNamesTheNewApplianceOrCancels() {
        ApplianceActivity screen = openNew(APPLIANCES, ApplianceActivity.class);
        int before = rowCount(ApplianceContentProvider.CONTENT_URI);
        assertEquals("Appliance Name", shadowOf(dialog()).getTitle().toString());
        answerName("Oven");
        assertEquals("Oven", Appliance.findById(screen.applianceId).getName());
        assertEquals("Oven", text(screen, R.id.txtApplianceName));

        screen.finish();
        listSeenAgain();
        screen = newEditor(ApplianceActivity.class);
        answerName("");
        // An empty name falls back to "No Name", just as a blank dish name does.
        assertEquals("No Name", Appliance.findById(screen.applianceId).getName());

        listSeenAgain();
        screen = newEditor(ApplianceActivity.class);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        assertEquals(before + 2, rowCount(ApplianceContentProvider.CONTENT_URI));
    }

    @Test
    public void applianceBrandIsStoredAsTyped() {
        ApplianceActivity screen = newAppliance();
        type(screen, R.id.txtApplianceBrand, "Bosch");
        Appliance appliance = Appliance.findById(screen.applianceId);
        // The brand is stored as typed, and the name set by newAppliance is kept.
        assertEquals("Bosch", appliance.getBrandName());
        assertEquals("Oven", appliance.getName());
    }

    @Test
    public void applianceIconPickedInTheGridIsStoredAndShown() {
        ApplianceActivity screen = newAppliance();
        pickIcon(screen, 4);
        assertEquals(4, Appliance.findById(screen.applianceId).getIconId());
        // Appliances use the icn_ drawables rather than dish_, again indexed by the grid position.
        assertEquals(R.drawable.icn_4, shownRes((ImageView) screen.findViewById(R.id.fabIcon)));
    }

    @Test
    public void applianceDeleteAsksThenRemovesIt() {
        ApplianceActivity screen = newAppliance();
        screen.findViewById(R.id.viewDeleteAppliance).performClick();
        assertEquals("Do you want to delete this?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(Appliance.findById(screen.applianceId));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void applianceAddTimerOpensTheNewTimerScreenWithThatAppliance() {
        ApplianceActivity screen = newAppliance();
        // The brand is typed first so the timer screen can be checked to carry it next to the
        // name.
        type(screen, R.id.txtApplianceBrand, "Bosch");
        screen.findViewById(R.id.viewAddTimer).performClick();
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class, started(TimerActivity.class)).setup().get();
        Screens.settle();
        assertEquals("Oven", text(timer, R.id.txtApplianceName));
        assertEquals("Bosch", text(timer, R.id.txtBrandName));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void applianceListShowsEachChangeWhenSeenAgain() {
        ApplianceActivity screen = newAppliance();
        screen.finish();
        screen = openRow(row(listSeenAgain(), "Oven"), ApplianceActivity.class);
        assertEquals("Oven", text(screen, R.id.txtApplianceName));
        type(screen, R.id.txtApplianceBrand, "Bosch");
        pickIcon(screen, 9);
        screen.finish();
        View row = row(listSeenAgain(), "Oven");
        // For appliances the row details show the brand instead of a duration.
        assertEquals("Bosch", text(row, R.id.txtRowDetails));
        assertEquals(R.drawable.icn_9, shownRes((ImageView) row.findViewById(R.id.imgRowIcon)));

        screen = openRow(row, ApplianceActivity.class);
        screen.findViewById(R.id.viewDeleteAppliance).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(row(listSeenAgain(), "Oven"));
    }

    // --- helpers ---

    private DishActivity newDish() {
        // Shared setup: an editor for a fresh dish whose name dialog has already been answered
        // with Pasta.
        DishActivity screen = openNew(DISHES, DishActivity.class);
        answerName("Pasta");
        return screen;
    }

    private ApplianceActivity newAppliance() {
        ApplianceActivity screen = openNew(APPLIANCES, ApplianceActivity.class);
        answerName("Oven");
        return screen;
    }

    /** Starts the app, picks the menu entry at position, taps its add button, opens the editor. */
    private <T extends Activity> T openNew(int position, Class<T> editor) {
        // Each call builds a fresh MainActivity and replaces main, so later helpers act on this
        // list screen.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.settle();
        RecyclerView menu = (RecyclerView) main.get().findViewById(R.id.list);
        // The tapped menu row switches which list is shown before its add button is used.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.settle();
        return newEditor(editor);
    }

    /** Taps add on the shown list and builds the editor it starts, the list going to the back. */
    private <T extends Activity> T newEditor(Class<T> editor) {
        // fabAddNew belongs to whichever list main currently shows.
        return openRow(main.get().findViewById(R.id.fabAddNew), editor);
    }

    /** Taps a view of the shown list (a row or add) and builds the editor it starts. */
    private <T extends Activity> T openRow(View row, Class<T> editor) {
        row.performClick();
        // The click only records the start, so the editor is built from the recorded intent and
        // taken through its lifecycle to resumed.
        T screen = Robolectric.buildActivity(editor, started(editor)).setup().get();
        // The list is paused and stopped only after the editor is up, the order used when one
        // activity covers another.
        main.pause().stop();
        Screens.settle();
        return screen;
    }

    /** The list comes to the front again once the editor has closed. */
    private MainActivity listSeenAgain() {
        // Restart then resume brings the list to the front again, which is when the tests expect
        // its rows to show the editor's changes.
        main.restart().resume();
        Screens.settle();
        return main.get();
    }

    private static Intent started(Class<?> cls) {
        Intent intent;
        // Each recorded intent is removed as it is returned, so intents for other classes met on
        // the way are dropped. If none matches, the test fails naming the expected class.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private static AlertDialog dialog() {
        // The most recently shown AlertDialog, which is the name, delete or icon dialog that the
        // previous step opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        // Settling after the click lets what the button triggered, such as finishing or deleting,
        // take effect before anything is asserted.
        dialog().getButton(button).performClick();
        Screens.settle();
    }

    private static void answerName(String name) {
        ((EditText) dialog().findViewById(R.id.txtInput)).setText(name);
        // The name dialog's input is filled first and then confirmed with the positive button.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Only sets the field's text; the tests expect the editors to store it from that alone.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static void pickIcon(Activity screen, int position) {
        screen.findViewById(R.id.fabIcon).performClick();
        Screens.settle();
        AlertDialog icons = dialog();
        // The icon dialog's custom view is the grid itself.
        GridView grid = (GridView) shadowOf(icons).getView();
        // The position is passed as both position and id, as for an adapter whose ids equal its
        // positions.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // A pick is expected to dismiss the icon dialog.
        assertFalse(icons.isShowing());
    }

    private static View openDurationDialog(Activity screen) {
        screen.findViewById(R.id.viewDuration).performClick();
        Screens.settle();
        // The duration picker is found as the fragment with tag "dialog", not as an AlertDialog,
        // so its views are read from the fragment's view.
        return ((DurationDialog) screen.getFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static void pickDuration(View view, int hours, int minutes, int seconds) {
        ((NumberPicker) view.findViewById(R.id.pickerHours)).setValue(hours);
        ((NumberPicker) view.findViewById(R.id.pickerMinutes)).setValue(minutes);
        ((NumberPicker) view.findViewById(R.id.pickerSeconds)).setValue(seconds);
        // Values set on the pickers take effect only when OK is clicked.
        view.findViewById(R.id.btnOk).performClick();
        Screens.settle();
    }

    /** The row of the shown list (as it shows when scrolled to) whose name is name, or null. */
    private static View row(Activity list, String name) {
        ListView rows = (ListView) list.findViewById(R.id.listSchedule);
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so rows outside the
            // visible area are found too.
            View row = rows.getAdapter().getView(i, null, rows);
            if (name.equals(text(row, R.id.txtRowName))) return row;
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        // The decor view spans the whole window, so ids in both the toolbar and the content are
        // reachable.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int shownRes(ImageView view) {
        // Reads which drawable resource the shown image was loaded from, through Robolectric's
        // drawable shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int rowCount(android.net.Uri table) {
        // Queries every row of the table through the app's content resolver and closes the cursor
        // once it is counted.
        android.database.Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
