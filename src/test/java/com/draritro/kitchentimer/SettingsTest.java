/*
 * Drives the Settings screen as a user would. Each test starts the app, drops the first-launch
 * intro, opens navigation item 3, then clicks rows and fills dialogs. It checks both the shown
 * text and the values written to MyApplication.prefs. The click, dialog and pickRow helpers look
 * views up in the running activity and its fragment manager, and they settle after every action,
 * so assertions see the state after background posts. A media info provider records every data
 * source a MediaPlayer is given, which lets the tone test check what was played.
 */
package com.draritro.kitchentimer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.TimerEntry;
import com.draritro.kitchentimer.settings.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings screen, reached from the app's start through the navigation. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Filled by the media info provider in openSettings in the order that players get a source;
     * the last entry is the most recent tone.
     */
    private final List<DataSource> played = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void openSettings() {
        // Installed before the activity starts, so every MediaPlayer created later resolves its
        // source through this lambda; each source is reported as a 500 ms clip with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        activity = Screens.start();
        // The first launch also starts the intro activity. Taking it off the started-activity
        // queue here keeps later nextStarted calls, such as those for the link rows, from
        // returning it.
        nextStarted(); // the intro of the first launch
        // Item 3 brings up the Settings screen that every test works on; settle lets its rows fill
        // from the stored preferences.
        activity.onNavItemSelected(3);
        Screens.settle();
    }

    @Test
    public void showsStoredDefaultsAndVersion() {
        // These first checks are what a fresh install shows; the edit below then changes the
        // stored preferences directly.
        assertEquals("Appliance", text(R.id.txtDefaultAppliance));
        assertEquals("Dish", text(R.id.txtDefaultDish));
        assertEquals("Duration: 00h 02m 00s", text(R.id.txtDefaultDuration));
        assertEquals("Version 1.0", text(R.id.txtVersion));

        // commit writes synchronously, so the screen built next reads these values. The test
        // expects ids 2 and 3 to show as Burner left and Cookies, and the string 01:05:30 to show
        // as 01h 05m 30s.
        MyApplication.prefs.edit().putInt("pref_defaultAppliance", 2).putInt("pref_defaultDish", 3)
                .putString("pref_defaultDurationInString", "01:05:30").commit();
        // Switching to item 0 and back is what makes the Settings screen show preferences that
        // were changed behind its back.
        activity.onNavItemSelected(0);
        activity.onNavItemSelected(3);
        Screens.settle();
        assertEquals("Appliance: Burner left", text(R.id.txtDefaultAppliance));
        assertEquals("Dish: Cookies", text(R.id.txtDefaultDish));
        assertEquals("Duration: 01h 05m 30s", text(R.id.txtDefaultDuration));
    }

    @Test
    public void pickedDefaultDishAndApplianceAreStoredShownAndOffered() {
        // The choices are made in the list dialogs tagged dishdialog and appliancedialog, found by
        // the shown name rather than by position.
        click(R.id.viewDefaultDish);
        pickRow("dishdialog", "Pizza");
        click(R.id.viewDefaultAppliance);
        pickRow("appliancedialog", "Microwave");

        assertEquals("Dish: Pizza", text(R.id.txtDefaultDish));
        assertEquals("Appliance: Microwave", text(R.id.txtDefaultAppliance));
        // The stored ids are resolved back through Dish.findById and Appliance.findById, which
        // shows that each preference holds an id leading back to the picked row.
        assertEquals("Pizza", Dish.findById(MyApplication.prefs.getInt("pref_defaultDish", 0)).getName());
        assertEquals("Microwave", Appliance.findById(MyApplication.prefs.getInt("pref_defaultAppliance", 0)).getName());

        // Item 0 is the Timers screen, whose quick timer must take its dish and appliance from
        // these new defaults.
        activity.onNavItemSelected(0);
        Screens.settle();
        assertEquals("Pizza", text(R.id.txtTimer1DishName));
        assertEquals("Microwave", text(R.id.txtTimer1ApplianceName));
    }

    @Test
    public void fiveMinuteDefaultDurationRunsTheNextQuickTimer() {
        // The duration dialog, tagged dialog, holds number pickers. Only minutes are set, so hours
        // and seconds keep the zeros of the two-minute default, giving 00h 05m 00s.
        click(R.id.viewDefaultDuration);
        View picker = dialog("dialog").getView();
        ((NumberPicker) picker.findViewById(R.id.pickerMinutes)).setValue(5);
        picker.findViewById(R.id.btnOk).performClick();
        Screens.settle();
        assertEquals("Duration: 00h 05m 00s", text(R.id.txtDefaultDuration));

        activity.onNavItemSelected(0);
        Screens.settle();
        // Starting the quick timer must create exactly one TimerEntry with 5 * 60 * 1000 = 300000
        // ms remaining.
        click(R.id.viewImgPlayPauseParent);
        List<TimerEntry> timers = TimerEntry.findAll();
        assertEquals(1, timers.size());
        assertEquals(5 * 60 * 1000L, timers.get(0).getRemainingMillis());
        // The alarm is expected at the start time plus the same 300000 ms, so the new default
        // reaches both the stored timer and AlarmManager.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(timers.get(0).getStartedOnTimeMillis() + 5 * 60 * 1000L,
                shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void tonePickerStoresDoorBellAndPlaysIt() throws Exception {
        click(R.id.viewDefaultTimerTone);
        // The tone picker is a support AlertDialog with a list. Row 2 is clicked through
        // performItemClick with a row view taken from the adapter, as a tap would report it.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Screens.settle();

        assertEquals(2, MyApplication.prefs.getInt("pref_defaultTimerTone", 0));
        // The last recorded source must be the doorbell raw resource, addressed by an
        // android.resource URI of this package, so the choice is played at once.
        assertEquals(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.alarm_doorbell),
                played.get(played.size() - 1));
        // player is a private field of SettingsFragment and is read by reflection from the
        // fragment registered under the class's toString as its tag; STARTED shows the preview
        // really began.
        Field field = SettingsFragment.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(activity.getFragmentManager()
                .findFragmentByTag(SettingsFragment.class.toString()));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dishIconChoiceMakesTimerRowsShowTheDishIcon() {
        // The positive button is pressed without tapping an option. The checks below expect this
        // to store false under pref_showApplianceIconOnTimer and to show Dish.
        click(R.id.viewDefaultIconOnTimer);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle();
        assertEquals("Icon on timer: Dish", text(R.id.txtDefaultIconOnTimer));
        assertFalse(MyApplication.prefs.getBoolean("pref_showApplianceIconOnTimer", true));

        activity.onNavItemSelected(0);
        Screens.settle();
        click(R.id.viewImgPlayPauseParent);
        // The row is built straight from the adapter; settle afterwards gives Glide time to load
        // the icon into it.
        ListView timers = (ListView) activity.findViewById(R.id.listTimers);
        View row = timers.getAdapter().getView(0, null, timers);
        Screens.settle();
        Drawable icon = ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable();
        // In native graphics mode the icon is a GlideBitmapDrawable. Its centre pixel is compared
        // with the centre pixels of both drawable resources to tell which one was loaded.
        Bitmap shown = ((GlideBitmapDrawable) icon).getBitmap();
        int seen = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // Both checks are needed, because a match on the dish art alone would also pass if the two
        // icons had similar centre colours.
        assertTrue(near(seen, centre(R.drawable.icn_default_dish)));
        assertFalse(near(seen, centre(R.drawable.icn_default_appliance)));
    }

    @Test
    public void snoozeDialogStoresSixValuesAndTheNotificationShowsThem() {
        click(R.id.viewSnoozeSetting);
        // The dialog tagged snoozedialog has six EditTexts; the loop records what each one shows
        // before typing the new value.
        View fields = dialog("snoozedialog").getView();
        int[] ids = {R.id.txtSnoozeEdit1, R.id.txtSnoozeEdit2, R.id.txtSnoozeEdit3,
                R.id.txtSnoozeEdit4, R.id.txtSnoozeEdit5, R.id.txtSnoozeEdit6};
        // The empty third value checks that a blank field keeps its earlier value: 4 is stored for
        // it below.
        String[] typed = {"3", "6", "", "12", "20", "30"};
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            EditText field = (EditText) fields.findViewById(ids[i]);
            shown.add(field.getText().toString());
            field.setText(typed[i]);
        }
        // Before typing, the fields show the stored defaults of 1, 2, 4, 5, 8 and 10 minutes.
        assertEquals(Arrays.asList("1", "2", "4", "5", "8", "10"), shown);
        EditText first = (EditText) fields.findViewById(ids[0]);
        // Eleven digits exceed Integer.MAX_VALUE (2147483647), so Done must leave the dialog open
        // and store nothing. The missing snooze2minutes key shows that no field was written, not
        // only the first.
        first.setText("99999999999"); // beyond int
        fields.findViewById(R.id.btnDone).performClick();
        Screens.settle();
        assertTrue(dialog("snoozedialog").getDialog().isShowing());
        assertFalse(MyApplication.prefs.contains("snooze2minutes"));
        // Restoring the first field to 3 makes all six values valid, so Done now stores them.
        first.setText(typed[0]);
        fields.findViewById(R.id.btnDone).performClick();
        Screens.settle();

        int[] stored = new int[6];
        // Keys run from snooze1minutes to snooze6minutes; the 0 default would show as a mismatch
        // for any key that was not written.
        for (int i = 0; i < 6; i++) stored[i] = MyApplication.prefs.getInt("snooze" + (i + 1) + "minutes", 0);
        assertArrayEquals(new int[]{3, 6, 4, 12, 20, 30}, stored);

        // The snooze notification's RemoteViews are inflated against the activity. Texts 1 to 6 in
        // layout order must be the six stored minutes, with one other text before them.
        Notification snooze = TimerNotifications.buildSnoozeNotification(1).build();
        View content = snooze.contentView.apply(activity, null);
        assertEquals(Arrays.asList("3", "6", "4", "12", "20", "30"),
                Screens.texts(content).subList(1, 7));
    }

    @Test
    public void switchesAndRowsStoreTheirSettingsAndTurningTheAlarmDialogOffAsksFirst() {
        // Each setting is toggled twice, once through its switch and once through the row that
        // holds it; the row must flip the switch as well as the preference.
        click(R.id.chkVibrateOnAlarm);
        assertTrue(MyApplication.prefs.getBoolean("pref_isVibrateOnAlarm", false));
        click(R.id.viewIsVibrateOnAlarm);
        assertFalse(MyApplication.prefs.getBoolean("pref_isVibrateOnAlarm", true));
        assertFalse(((SwitchCompat) activity.findViewById(R.id.chkVibrateOnAlarm)).isChecked());

        click(R.id.chkShowOnGoingNotification);
        assertFalse(MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true));
        click(R.id.viewShowOnGoingNotification);
        assertTrue(MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", false));

        click(R.id.chkShowTips);
        assertFalse(MyApplication.prefs.getBoolean("pref_isShowTips", true));
        // tipsshown1 is set first, so the check after turning tips back on shows that doing so
        // clears tips already marked as shown.
        MyApplication.prefs.edit().putBoolean("tipsshown1", true).commit();
        click(R.id.viewShowTips);
        assertTrue(MyApplication.prefs.getBoolean("pref_isShowTips", false));
        assertFalse(MyApplication.prefs.getBoolean("tipsshown1", true));

        SwitchCompat alarmDialog = (SwitchCompat) activity.findViewById(R.id.chkShowAlarmDialog);
        assertTrue(alarmDialog.isChecked());
        // Turning the alarm dialog off asks first. answer checks the question's text, and a
        // negative answer must leave both the switch and the preference on.
        click(R.id.chkShowAlarmDialog);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(alarmDialog.isChecked());
        assertTrue(MyApplication.prefs.getBoolean("pref_isShowAlarmStopDialog", true));
        click(R.id.viewShowAlarmDialog);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(alarmDialog.isChecked());
        assertFalse(MyApplication.prefs.getBoolean("pref_isShowAlarmStopDialog", true));
        // The latest dialog is kept so the next click can be shown to open no new one.
        Dialog asked = ShadowDialog.getLatestDialog();
        click(R.id.chkShowAlarmDialog);
        assertTrue(ShadowDialog.getLatestDialog() == asked); // turning it on asks nothing
        assertTrue(MyApplication.prefs.getBoolean("pref_isShowAlarmStopDialog", false));
    }

    @Test
    public void linkRowsStartTheirIntents() {
        click(R.id.viewRate);
        // Each nextStarted call takes the oldest queued intent, so every link row is checked
        // against exactly the intent it started.
        assertEquals("market://details?id=com.draritro.kitchentimer", nextStarted().getDataString());
        // Rating also records isRateclicked in the preferences.
        assertTrue(MyApplication.prefs.getBoolean("isRateclicked", false));

        click(R.id.viewShare);
        // Share and suggestions go through a chooser, so the intent that matters is the
        // EXTRA_INTENT inside it.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.draritro.kitchentimer",
                share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.viewSuggestions);
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(R.id.viewMoreApps);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", nextStarted().getDataString());
        click(R.id.txtYogeshdama);
        assertEquals("http://www.developer-site.example", nextStarted().getDataString());
        click(R.id.imgAd1);
        assertEquals("market://details?id=com.greatapps.appssalesfree", nextStarted().getDataString());
    }

    @Test
    public void creditsShowTheCreditsDialog() {
        click(R.id.viewCreditNotes);
        // The credits dialog is read from its decor view. The message is searched in the joined
        // list text, so it may sit inside a longer string.
        List<String> texts = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Credits"));
        assertTrue(texts.toString(), texts.toString().contains("Kitchen Timer uses the Android support library and Glide."));
    }

    @Test
    public void helpOpensTheIntro() {
        click(R.id.viewHelp);
        Intent intro = nextStarted();
        assertEquals(HelpActivity.class.getName(), intro.getComponent().getClassName());
        // The intro is built from the very intent the help row started, so any extras it carries
        // reach HelpActivity.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intro).setup().get();
        Screens.settle();
        assertTrue(Screens.texts(help).contains("Welcome to Kitchen Timer Pro"));
    }

    /**
     * Every acting helper settles afterwards, so the next assertion sees the result of any
     * background work.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        Screens.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Dialogs are DialogFragments on the platform fragment manager, found by the tag they were
     * shown with.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the picker row that shows name. */
    private void pickRow(String tag, String name) {
        // Rows are built from the adapter one at a time instead of being read from the ListView's
        // children, so a row need not be laid out to be found. The click then goes to the row
        // view's own listener, not to the list's item-click callback.
        ListView list = (ListView) dialog(tag).getView().findViewById(R.id.listSchedule);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.txtRowName)).getText().toString())) {
                row.performClick();
                Screens.settle();
                return;
            }
        }
        // Reaching this point means that no row showed the name.
        throw new AssertionError("no row " + name);
    }

    /**
     * Decodes the resource and reads its middle pixel, the same point that is read from the shown
     * bitmap.
     */
    private int centre(int drawable) {
        Bitmap art = BitmapFactory.decodeResource(activity.getResources(), drawable);
        return art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
    }

    /**
     * Colours count as near when red, green and blue each differ by less than 12; alpha is
     * ignored. For example, 0xFF102030 and 0xFF1A2A3A differ by 10 in each channel and are near.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
                && Math.abs(Color.blue(a) - Color.blue(b)) < 12;
    }

    private void answer(int button) {
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is the question about turning off the alarm dialog.
        assertTrue(Screens.texts(question.getWindow().getDecorView()).contains("Turn off the alarm dialog?"));
        question.getButton(button).performClick();
        Screens.settle();
    }

    /**
     * Started activities queue on the application's shadow; each call removes and returns the
     * oldest one, or null when none are left.
     */
    private Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }
}
