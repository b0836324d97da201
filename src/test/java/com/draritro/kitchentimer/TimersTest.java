/*
 * Follows timers end to end. Tests tap the Timers screen's quick timer and rows, the speed dial
 * and separate screens. They then check the stored TimerEntry rows, the exact alarm in
 * AlarmManager, the notifications with their actions, and the alarm tone. Robolectric neither
 * fires PendingIntents nor runs started services by itself. So deliver hands a saved intent to
 * ServiceCallReceiver, and runServices drains the started-service queue, keeping one
 * AlarmAudioService so its MediaPlayer survives between commands. Times are checked as ranges
 * because real milliseconds pass between steps.
 */
package com.draritro.kitchentimer;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.TimerEntry;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The timers from the Timers screen's quick timer and speed dial to the alarm, snooze and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TimersTest.FreshApp.class)
public class TimersTest {

    /**
     * One minute in milliseconds, so 2 * MIN is the 120000 ms of the quick timer's default.
     */
    private static final long MIN = 60_000L;

    /**
     * The app as a new process starts it. TimerNotifications keeps its NotificationManager in a
     * static field, which would otherwise still hold the one of an earlier test.
     */
    public static class FreshApp extends MyApplication {
        @Override
        public void onCreate() {
            // Clearing the cached manager before super.onCreate lets TimerNotifications obtain one
            // for this application. A failed lookup ends the run with an AssertionError instead of
            // testing against a stale manager.
            try {
                Field cached = TimerNotifications.class.getDeclaredField("notificationManager");
                cached.setAccessible(true);
                cached.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            super.onCreate();
        }
    }

    /** Started after "vibrate on alarm" was switched on in Settings. */
    public static class VibratingApp extends FreshApp {
        @Override
        public void onCreate() {
            // Written before super.onCreate, so whatever the app sets up at start already sees
            // vibration switched on.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pref_isVibrateOnAlarm", true).commit();
            super.onCreate();
        }
    }

    private Application app;
    private MainActivity activity;
    /**
     * The latest MediaPlayer created anywhere in the app, set by the create listener in setUp.
     */
    private MediaPlayer player;
    /**
     * Built on the first AlarmAudioService start and reused afterwards, so stop commands reach the
     * instance that is playing.
     */
    private ServiceController<AlarmAudioService> audio;

    @Before
    public void setUp() {
        // Every media source reports a 500 ms length and no preparation delay, so players can
        // prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        app = RuntimeEnvironment.getApplication();
        activity = Screens.start();
        // Drains the started-activity queue, intro included, so later nextActivity calls see only
        // activities that the test itself caused.
        nextActivity(HelpActivity.class);
    }

    // --- from the screens -----------------------------------------------------------------------

    @Test
    public void quickTimerStartAddsRunningRowOngoingNotificationAndExactAlarm() {
        // Taken before the start, so the stored start time can be bounded from below.
        long before = System.currentTimeMillis();
        TimerEntry timer = startQuickTimer();

        assertTrue(timer.isRunning());
        assertEquals(2 * MIN, timer.getRemainingMillis());
        // The countdown may already have ticked, so 0:02:00 or 0:01:50 to 0:01:59 is accepted.
        assertAboutTwoMinutes(countdown(row(0)));
        assertEquals(Arrays.asList("Cancel", "Pause"), actions(note(timer.getId())));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // WINDOW_EXACT shows the alarm was set exactly; its trigger must be the start time plus
        // 120000 ms.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(timer.getStartedOnTimeMillis() >= before);
        assertEquals(timer.getStartedOnTimeMillis() + 2 * MIN, alarm.triggerAtTime);
    }

    @Test
    public void rowPauseKeepsTimeLeftCancelsAlarmAndOffersResume() throws Exception {
        TimerEntry timer = startQuickTimer();

        tap(row(0), R.id.imgTimerPlayPause);
        // The pause runs through a started service, so it only takes effect once runServices runs
        // it.
        runServices();

        TimerEntry paused = TimerEntry.findById(timer.getId());
        assertTrue(paused.isPaused());
        // The 5000 ms tolerance covers the real time that passes between start and pause.
        assertEquals(2 * MIN, paused.getRemainingMillis(), 5000);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(R.drawable.icn_timer_start, icon(row(0), R.id.imgTimerPlayPause));
        assertAboutTwoMinutes(text(row(0), R.id.txtPausedDuration));
        assertEquals(Arrays.asList("Cancel", "Resume"), actions(note(timer.getId())));

        // The start is moved three minutes back, past the timer's two minutes. After the refresh
        // broadcast the play-pause button must stay visible, whereas a running timer past its
        // trigger hides it.
        ContentValues startedLongAgo = new ContentValues();
        startedLongAgo.put("startedontimeinmili", paused.getStartedOnTimeMillis() - 3 * MIN);
        TimerEntry.update(startedLongAgo, timer.getId());
        // The unique_name broadcast makes the Timers screen reload its list.
        app.sendBroadcast(new Intent("unique_name"));
        Screens.settle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgTimerPlayPause).getVisibility());
    }

    @Test
    public void notificationResumeRestartsFromTimeLeftWithNewAlarm() throws Exception {
        int id = startQuickTimer().getId();
        tap(row(0), R.id.imgTimerPlayPause);
        runServices();
        TimerEntry paused = TimerEntry.findById(id);
        assertTrue(paused.isPaused());
        long timeLeft = paused.getRemainingMillis();
        long before = System.currentTimeMillis();

        // While the timer is paused, actions[1] is Resume, as the titles checked in the pause test
        // show.
        deliver(note(id).actions[1].actionIntent);

        TimerEntry resumed = TimerEntry.findById(id);
        assertTrue(resumed.isRunning());
        assertTrue(resumed.getStartedOnTimeMillis() >= before);
        // The new alarm is the new start time plus the time left when paused, not the original two
        // minutes.
        assertEquals(resumed.getStartedOnTimeMillis() + timeLeft, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(R.drawable.icn_timer_pause, icon(row(0), R.id.imgTimerPlayPause));
        assertEquals(Arrays.asList("Cancel", "Pause"), actions(note(id)));
    }

    @Test
    public void rowDurationChangeRestartsTimerForTenMinutes() {
        int id = startQuickTimer().getId();

        tap(row(0), R.id.imgTimerDurationChange);
        // The dialog is found by its tag durationDialog. Only minutes are set, so the timer
        // restarts with 10 * 60000 = 600000 ms.
        View picker = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("durationDialog")).getView();
        ((NumberPicker) picker.findViewById(R.id.pickerMinutes)).setValue(10);
        tap(picker, R.id.btnOk);

        TimerEntry changed = TimerEntry.findById(id);
        assertTrue(changed.isRunning());
        assertEquals(10 * MIN, changed.getRemainingMillis());
        assertEquals(changed.getTriggerTime(), alarms().peekNextScheduledAlarm().triggerAtTime);
        // Either 0:10:00 or, after ticks, 0:09:50 to 0:09:59.
        assertTrue(countdown(row(0)).matches("0:(10:00|09:5\\d)"));
    }

    @Test
    public void rowDishAndApplianceChangesShowTheNewOnes() {
        startQuickTimer();

        // Each change opens a list dialog, and pick taps the row whose texts include the name.
        tap(row(0), R.id.imgDishChange);
        pick("dishdialog", "Cookies");
        tap(row(0), R.id.imgApplianceChange);
        pick("appliancedialog", "Microwave");

        assertEquals("Cookies", text(row(0), R.id.txtDishName));
        assertEquals("Microwave", text(row(0), R.id.txtApplianceName));
    }

    @Test
    public void rowDeleteStopsToneAndRemovesRowNotificationAndTimer() throws Exception {
        int id = startQuickTimer().getId();
        // Delivering the timer's own alarm operation makes it ring, so the delete can be shown to
        // stop the tone.
        deliver(alarmOf(id).operation);
        assertTrue(player.isPlaying());

        tap(row(0), R.id.imgTimerDelete);
        runServices();

        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // END is the state after release, so the player is not merely paused or stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(0, list().getCount());
        assertNull(note(id));
        assertNull(TimerEntry.findById(id));
    }

    @Test
    public void pullToRefreshAndRefreshBroadcastReloadTheList() throws Exception {
        // The timer is written straight to the database, so the shown list knows nothing of it
        // until a reload. The check after the pull shows dish 3 as Cookies.
        TimerEntry other = new TimerEntry();
        other.setApplianceId(1);
        other.setDishId(3);
        other.setStartedOnTimeMillis(System.currentTimeMillis());
        other.setRemainingMillis(5 * MIN);
        other = TimerEntry.insert(other, "create");
        assertEquals(0, list().getCount());
        // The first adapter is kept to check that replacing it stops its ticker.
        ListAdapter first = list().getAdapter();

        // pull calls the refresh listener directly and then waits out the reload delay.
        pull(activity.findViewById(R.id.pull_to_refresh));
        assertEquals("Cookies", text(row(0), R.id.txtDishName));
        assertTrue(tickerStopped(first));
        ListAdapter pulled = list().getAdapter();

        // Deleting in the database and broadcasting unique_name must empty the list, stop the
        // ticker of the pulled adapter and leave the new adapter's ticker running.
        TimerEntry.delete(other.getId());
        app.sendBroadcast(new Intent("unique_name"));
        Screens.settle();
        assertEquals(0, list().getCount());
        assertTrue(tickerStopped(pulled));
        assertFalse(tickerStopped(list().getAdapter()));
    }

    @Test
    public void speedDialAddTimerOpensTimerScreenThatStartsCookiesTimer() {
        ViewGroup speedDial = (ViewGroup) activity.findViewById(R.id.fab);
        // Child 1 of the speed dial is clicked before the item with the text Timer. clickText
        // skips views that are not visible, so that item must be shown by then.
        speedDial.getChildAt(1).performClick();
        clickText(speedDial, "Timer");
        // nextActivity takes every queued start and returns the TimerActivity one, which is then
        // built from that same intent.
        Intent opened = nextActivity(TimerActivity.class);
        assertNotNull(opened);
        TimerActivity screen = Robolectric.buildActivity(TimerActivity.class, opened).setup().get();
        Screens.settle();

        tap(screen.findViewById(R.id.imgTimerChangeDish));
        pick(screen, "dishdialog", "Cookies");
        // Choosing Cookies sets the screen's duration to 35 minutes, which the started timer must
        // carry as 35 * 60000 = 2100000 ms.
        assertEquals("00h 35m 00s", text(screen.getWindow().getDecorView(), R.id.txtTimerDuration));
        tap(screen.findViewById(R.id.fabStart));

        List<TimerEntry> timers = TimerEntry.findAll();
        assertEquals(1, timers.size());
        assertEquals("Cookies", Dish.findById(timers.get(0).getDishId()).getName());
        assertEquals(35 * MIN, timers.get(0).getRemainingMillis());
        assertTrue(timers.get(0).isRunning());
        // After starting the timer, the screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(application = VibratingApp.class)
    public void alarmPlaysChosenToneShowsDeleteAndSnoozeVibratingAndOpensDialog() throws Exception {
        // Tone 2 must play the doorbell raw resource checked below.
        MyApplication.prefs.edit().putInt("pref_defaultTimerTone", 2).commit();
        int id = startQuickTimer().getId();

        // getNextScheduledAlarm also removes the alarm from the shadow's list, unlike
        // peekNextScheduledAlarm.
        deliver(alarms().getNextScheduledAlarm().operation);

        assertTrue(player.isPlaying());
        assertEquals(tone(R.raw.alarm_doorbell), shadowOf(player).getDataSource());
        Notification done = note(id);
        assertEquals(Arrays.asList("Delete", "Snooze"), actions(done));
        // Vibration is read from the notification channel, which VibratingApp's preference should
        // have switched on.
        assertTrue(TimerNotifications.getNotificationManager().getNotificationChannel(done.getChannelId()).shouldVibrate());
        Intent opened = nextActivity(AlarmOnTimeDialogActivity.class);
        assertNotNull(opened);
        AlarmOnTimeDialogActivity dialog = Robolectric.buildActivity(AlarmOnTimeDialogActivity.class, opened).setup().get();
        // The dialog shows the default timer's appliance and dish names joined by a hyphen.
        assertEquals("Appliance-Dish", text(dialog.getWindow().getDecorView(), R.id.txtAlarmTimerName));

        // Stop must finish the dialog, release the player and delete the timer.
        tap(dialog.findViewById(R.id.btnAlarmStop));
        runServices();
        assertTrue(dialog.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(TimerEntry.findById(id));
    }

    @Test
    public void snoozeShowsSixMinuteButtonsAndFourRestartsTimerForFourMinutes() throws Exception {
        int id = startQuickTimer().getId();
        deliver(alarms().getNextScheduledAlarm().operation);

        // On a ringing timer's notification actions[1] is Snooze. Snoozing stops the tone and
        // replaces the notification with the six-button snooze layout.
        deliver(note(id).actions[1].actionIntent);

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The notification's RemoteViews are inflated so that the button texts can be read and the
        // buttons tapped as views.
        View buttons = note(id).contentView.apply(app, null);
        int[] ids = {R.id.txtSnooze1, R.id.txtSnooze2, R.id.txtSnooze3, R.id.txtSnooze4, R.id.txtSnooze5, R.id.txtSnooze6};
        List<String> minutes = new ArrayList<>();
        for (int button : ids) minutes.add(text(buttons, button));
        assertEquals(Arrays.asList("1", "2", "4", "5", "8", "10"), minutes);

        // The third button reads 4, so the timer must restart with 4 * 60000 = 240000 ms.
        tap(buttons, R.id.txtSnooze3);
        runServices();

        TimerEntry snoozed = TimerEntry.findById(id);
        assertTrue(snoozed.isRunning());
        assertEquals(4 * MIN, snoozed.getRemainingMillis());
        assertEquals(snoozed.getTriggerTime(), alarms().peekNextScheduledAlarm().triggerAtTime);
        assertEquals(Arrays.asList("Cancel", "Pause"), actions(note(id)));
    }

    @Test
    public void deleteAndCancelStopToneAndRemoveNotificationAndTimer() throws Exception {
        // Two timers are started so that actions[0] can be checked on both: Delete on the ringing
        // one and Cancel on the one still running.
        int ringing = startQuickTimer().getId();
        int running = startQuickTimer().getId();
        deliver(alarmOf(ringing).operation);

        // Delete stops the tone and removes both the notification and the timer.
        deliver(note(ringing).actions[0].actionIntent);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(note(ringing));
        assertNull(TimerEntry.findById(ringing));

        deliver(note(running).actions[0].actionIntent);
        assertNull(note(running));
        assertNull(TimerEntry.findById(running));
        assertEquals(0, list().getCount());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    // --- rules and error paths ------------------------------------------------------------------

    @Test
    public void settingsOffLeaveOutOngoingNotificationVibrationAndDialog() throws Exception {
        // Both settings are committed before the timer starts, so no ongoing notification is
        // posted and no alarm dialog is started.
        MyApplication.prefs.edit().putBoolean("pref_isShowOnGoingNotification", false)
                .putBoolean("pref_isShowAlarmStopDialog", false).commit();
        int id = startQuickTimer().getId();
        assertNull(note(id));

        deliver(alarms().getNextScheduledAlarm().operation);

        assertTrue(player.isPlaying());
        // With no tone stored, the bleep resource is played.
        assertEquals(tone(R.raw.alarm_bleep), shadowOf(player).getDataSource());
        // The ringing notification still exists, but its channel must not vibrate, because this
        // application never turned the vibration preference on.
        assertFalse(TimerNotifications.getNotificationManager().getNotificationChannel(note(id).getChannelId()).shouldVibrate());
        assertNull(nextActivity(AlarmOnTimeDialogActivity.class));
    }

    @Test
    public void timeLeftOnPauseIsTimeNeededLessTimeRun() throws Exception {
        TimerEntry timer = startQuickTimer();
        // Moving the start 30000 ms back makes the timer look as if it had run for half a minute.
        // Pausing should then leave 120000 - 30000 = 90000 ms, less the few seconds the test
        // itself takes.
        ContentValues ranHalfMinute = new ContentValues();
        ranHalfMinute.put("startedontimeinmili", timer.getStartedOnTimeMillis() - 30_000);
        TimerEntry.update(ranHalfMinute, timer.getId());

        tap(row(0), R.id.imgTimerPlayPause);
        runServices();

        long left = TimerEntry.findById(timer.getId()).getRemainingMillis();
        assertTrue("time left " + left, left <= 90_000 && left > 85_000);
        // Either 0:01:30 or 0:01:20 to 0:01:29.
        assertTrue(text(row(0), R.id.txtPausedDuration).matches("0:01:(30|2\\d)"));
    }

    @Test
    public void rowPastItsTriggerTimeShowsZeroAndOnlyDelete() {
        TimerEntry timer = startQuickTimer();
        // Three minutes back puts the trigger time one minute in the past.
        ContentValues ranThreeMinutes = new ContentValues();
        ranThreeMinutes.put("startedontimeinmili", timer.getStartedOnTimeMillis() - 3 * MIN);
        TimerEntry.update(ranThreeMinutes, timer.getId());

        app.sendBroadcast(new Intent("unique_name"));
        Screens.settle();

        View row = row(0);
        // The countdown stops at zero instead of going negative, and of the row's buttons only
        // delete stays visible.
        assertEquals("0:00:00", countdown(row));
        for (int button : new int[]{R.id.imgTimerPlayPause, R.id.imgDishChange, R.id.imgApplianceChange, R.id.imgTimerDurationChange}) {
            assertEquals(View.GONE, row.findViewById(button).getVisibility());
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgTimerDelete).getVisibility());
    }

    @Test
    public void snoozeIdCarryingItsOptionOffsetLeadsBackToTheTimer() throws Exception {
        int id = startQuickTimer().getId();
        // The id extra carries 40000 added to the timer id, with option 4 chosen, and the receiver
        // must still find the timer. Option 4 of the defaults 1, 2, 4, 5, 8, 10 is 5 minutes, so
        // 300000 ms must remain.
        Intent fourthOption = new Intent(app, ServiceCallReceiver.class).setAction("action_snooze_with_minutes")
                .putExtra("_uniqueTimerId", 40000 + id).putExtra("snoozed_selected", 4);

        new ServiceCallReceiver().onReceive(app, fourthOption);
        runServices();

        assertEquals(5 * MIN, TimerEntry.findById(id).getRemainingMillis());
    }

    // --- helpers --------------------------------------------------------------------------------

    /** Taps the quick timer's start, as set up at launch (default dish, appliance and 2 minutes). */
    private TimerEntry startQuickTimer() {
        tap(activity.findViewById(R.id.viewImgPlayPauseParent));
        List<TimerEntry> timers = TimerEntry.findAll();
        // Relies on findAll listing the newest timer last.
        return timers.get(timers.size() - 1);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listTimers);
    }

    private View row(int position) {
        // getChildAt counts from the first row on screen, so position 0 is the top visible row; a
        // row that is not laid out gives null.
        return list().getChildAt(position);
    }

    /** Whether a list adapter's countdown ticker has been stopped. */
    private static boolean tickerStopped(ListAdapter adapter) throws ReflectiveOperationException {
        // paused is a private field of the adapter's class, read by reflection.
        Field paused = adapter.getClass().getDeclaredField("paused");
        paused.setAccessible(true);
        return paused.getBoolean(adapter);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The time a row's countdown shows, as h:mm:ss. */
    private static String countdown(View row) {
        CountdownView countdown = (CountdownView) row.findViewById(R.id.cv_countdownView);
        // Hours are not zero-padded, so two minutes reads 0:02:00.
        return String.format(Locale.US, "%d:%02d:%02d", countdown.getHour(), countdown.getMinute(), countdown.getSecond());
    }

    private static int icon(View root, int id) {
        // The resource id the drawable was created from, as Robolectric records it.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void assertAboutTwoMinutes(String shown) {
        assertTrue(shown, shown.matches("0:0(2:00|1:5\\d)"));
    }

    private static void tap(View view) {
        view.performClick();
        Screens.settle();
    }

    private static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

    private static void clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return;
        // contentEquals compares against any CharSequence, styled text included. Every matching
        // visible TextView is tapped, not only the first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            tap(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private void pick(String dialogTag, String name) {
        pick(activity, dialogTag, name);
    }

    /** Taps the row showing name in a dish or appliance list dialog. */
    private static void pick(android.app.Activity host, String dialogTag, String name) {
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag(dialogTag);
        // The list is looked up in the dialog's window rather than in the fragment's view.
        ListView rows = (ListView) dialog.getDialog().findViewById(R.id.listSchedule);
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            // A row matches when any of its texts equals the name.
            if (Screens.texts(row).contains(name)) {
                tap(row);
                return;
            }
        }
        // fail throws, so reaching it means the dialog did not offer the name.
        fail(name + " not in " + dialogTag);
    }

    /**
     * The pull as the refresh view reports it to its listener (under Robolectric the spinner's
     * animation, which reports it after a real drag, is never drawn), then the refresh delay.
     */
    private static void pull(View refreshView) throws ReflectiveOperationException {
        // mListener is SwipeRefreshLayout's private listener field; calling it directly skips the
        // drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshView)).onRefresh();
        // Two seconds of looper time run any delayed reload that the refresh posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screens.settle();
    }

    private Notification note(int timerId) {
        // Notifications are looked up under the timer's id; the result is null when none is
        // showing.
        return shadowOf(TimerNotifications.getNotificationManager()).getNotification(timerId);
    }

    private static List<String> actions(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) titles.add(action.title.toString());
        return titles;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm alarmOf(int timerId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // Each alarm's PendingIntent is matched by its _uniqueTimerId extra; the -1 default is
            // used when the extra is absent.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("_uniqueTimerId", -1) == timerId) return alarm;
        }
        throw new AssertionError("no alarm for timer " + timerId);
    }

    private DataSource tone(int rawId) {
        // The same android.resource URI form that the player is expected to be given.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId);
    }

    /** The last started activity of this class, or null; all started activities are taken. */
    private Intent nextActivity(Class<?> activityClass) {
        Intent found = null;
        Intent started;
        // Loops until the queue is empty, so a later match replaces an earlier one and every other
        // started activity is dropped too.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(activityClass.getName())) found = started;
        }
        return found;
    }

    /** Hands a PendingIntent on as the system does: to ServiceCallReceiver, then to the services. */
    private void deliver(PendingIntent pendingIntent) throws InterruptedException {
        // Each delivery uses a new receiver instance and the intent the PendingIntent was built
        // from.
        new ServiceCallReceiver().onReceive(app, shadowOf(pendingIntent).getSavedIntent());
        runServices();
    }

    /** Runs the started services; the tone service stays one instance, as a running service does. */
    private void runServices() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Intents for AlarmAudioService go to the one kept controller; every other intent
            // starts a new notificationActionService.
            if (intent.getComponent().getClassName().equals(AlarmAudioService.class.getName())) {
                if (audio == null) audio = Robolectric.buildService(AlarmAudioService.class, intent).create();
                audio.withIntent(intent).startCommand(0, 1);
            } else {
                ServiceController<notificationActionService> service =
                        Robolectric.buildService(notificationActionService.class, intent).create().startCommand(0, 1);
                // Waits up to 500 × 10 ms = 5 s of real time for the service to stop itself,
                // because its work runs on another thread; the test goes on after that either way.
                for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) Thread.sleep(10);
            }
            // Settling after each service lets posted UI updates land, and services started
            // meanwhile are picked up by the same loop.
            Screens.settle();
        }
    }
}
