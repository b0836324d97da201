/*
 * Handles timer actions delivered as intents by starting, for each onStartCommand call, a worker
 * thread that carries that call's intent and start id. The worker looks up the TimerEntry by the
 * id extra, together with its Appliance and Dish, and then branches on the action string.
 * Depending on the action it reposts a running notification, restarts the timer as a snooze,
 * toggles pause and resume, starts or stops AlarmAudioService, or deletes the timer. Workers read
 * the running flag, preferences and alarmIntent fields that onStartCommand sets, and most branches
 * end by broadcasting "unique_name" so listeners reload timer data. Each worker then calls
 * stopSelf with its own start id.
 */
package com.draritro.kitchentimer;

import android.app.Notification;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.TimerEntry;
import com.draritro.kitchentimer.settings.TimerListFragment;

import java.util.Calendar;

import mobi.upod.timedurationpicker.TimeDurationUtil;

/**
 * Started service only: every piece of work arrives through onStartCommand and runs on its own
 * background thread.
 */
public class notificationActionService extends Service {

    /**
     * Set true by the constructor and by each start, and cleared by onDestroy; a worker checks it
     * before handling its intent.
     */
    private boolean running;
    private SharedPreferences preferences;
    /**
     * Rebuilt on every start; each audio branch sets its action on it before it is sent to
     * AlarmAudioService.
     */
    private Intent alarmIntent;

    public notificationActionService() {
        running = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // From Android O a service started with startForegroundService must call startForeground
        // soon after starting, so an empty notification with the fixed id 98651 is posted on the
        // named channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            this.startForeground(98651, new Notification.Builder(this, "com.draritro.kitchentimer.TIMER_FOREGROUND")
                    .setContentTitle("")
                    .setContentText("").build());

        }
        // Built against the application context and sent later by a worker when an action must
        // play or stop the alarm sound.
        alarmIntent = new Intent(MyApplication.appContext, AlarmAudioService.class);

        running = true;
        preferences = MyApplication.prefs;

        // The start id goes with the intent so that this worker's stopSelf call only stops the
        // service once no later start is still pending.
        Thread thread = new Thread(new ActionRunnable(intent, startId));
        thread.start();

        // START_STICKY asks the system to recreate the service if it is killed while started.
        return START_STICKY;
    }


    /**
     * Handles the single intent passed to onStartCommand, then stops the service unless a later
     * start is still to be handled.
     */
    private class ActionRunnable implements Runnable {
        Intent startIntent;
        int startId;

        ActionRunnable(Intent pStartIntent, int pStartId) {
            startIntent = pStartIntent;
            startId = pStartId;
        }

        public void handleAction(Intent intent) {
            final String action = intent.getAction();
            // The id also serves as the notification id, so every notify and cancel below targets
            // that timer's single notification.
            int uniqueTimerId = intent.getIntExtra("_uniqueTimerId", -1);

            // snoozed notifications carry an id offset by the selected snooze option
            if (action.equalsIgnoreCase("action_snooze_with_minutes")) {
                // With no selection extra the default 0 leaves the id untouched. For example,
                // selection 3 with id 30012 gives 30012 - 30000 = 12. The test is strictly
                // greater, so an id of exactly 30000 is kept as it is.
                int selection = intent.getIntExtra("snoozed_selected", 0);
                if (selection != 0) {
                    switch (selection) {
                        case 1:
                            if (uniqueTimerId > 10000) {
                                uniqueTimerId = uniqueTimerId - 10000;
                            }
                            break;
                        case 2:
                            if (uniqueTimerId > 20000) {
                                uniqueTimerId = uniqueTimerId - 20000;
                            }
                            break;
                        case 3:
                            if (uniqueTimerId > 30000) {
                                uniqueTimerId = uniqueTimerId - 30000;
                            }
                            break;
                        case 4:
                            if (uniqueTimerId > 40000) {
                                uniqueTimerId = uniqueTimerId - 40000;
                            }
                            break;
                        case 5:
                            if (uniqueTimerId > 50000) {
                                uniqueTimerId = uniqueTimerId - 50000;
                            }
                            break;
                        case 6:
                            if (uniqueTimerId > 60000) {
                                uniqueTimerId = uniqueTimerId - 60000;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // Each action depends on the entry, so an unknown id ends handling with no
            // notification or broadcast; the finally block in run still stops the service.
            TimerEntry timerEntry = TimerEntry.findById(uniqueTimerId);
            if (timerEntry == null) {
                return;
            }

            // The appliance and dish names are joined as "appliance-dish" to form the notification
            // title in the branches below.
            Appliance appliance = Appliance.findById(timerEntry.getApplianceId());
            Dish dish = Dish.findById(timerEntry.getDishId());

            if (action.equalsIgnoreCase("action_notify_running")) {
                NotificationCompat.Builder notificationBuilder = TimerNotifications.buildTimerRunningNotification(appliance.getName() + "-" + dish.getName(), getString(R.string.txt_notStartTitle) + " " + AppActions.formatTime(timerEntry.getTriggerTime()), uniqueTimerId, false);
                try {
                    // Only when the screen is off does this take a full wake lock that turns the
                    // screen on. The 10000 ms timeout releases it automatically, and
                    // ON_AFTER_RELEASE keeps the screen lit briefly after that. Any failure is
                    // ignored so the notification is still posted.
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    if (!powerManager.isScreenOn()) {
                        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getString(R.string.app_subtitle));
                        wl.acquire(10000);
                    }
                } catch (Exception wex) {
                    //do nothing for this errors
                }
                TimerNotifications.getNotificationManager().notify(uniqueTimerId, notificationBuilder.build());
            } else if (action.equalsIgnoreCase("action_snooze_with_minutes")) {
                // Dismisses the notification that offered the snooze choices before the timer is
                // restarted.
                TimerNotifications.cancelNotification(uniqueTimerId);
                int snoozeMinutes;
                // The default here is 1 rather than 0. With no extra, the id is left as it is
                // above but the first snooze slot is used here. The per-slot default minutes are
                // 1, 2, 4, 5, 8 and 10, and a selection outside 1 to 6 falls back to 1 minute.
                int selection = intent.getIntExtra("snoozed_selected", 1);
                switch (selection) {
                    case 1:
                        //first index
                        snoozeMinutes = preferences.getInt("snooze1minutes", 1);
                        break;
                    case 2:
                        snoozeMinutes = preferences.getInt("snooze2minutes", 2);
                        break;
                    case 3:
                        snoozeMinutes = preferences.getInt("snooze3minutes", 4);
                        break;
                    case 4:
                        snoozeMinutes = preferences.getInt("snooze4minutes", 5);
                        break;
                    case 5:
                        snoozeMinutes = preferences.getInt("snooze5minutes", 8);
                        break;
                    case 6:
                        snoozeMinutes = preferences.getInt("snooze6minutes", 10);
                        break;
                    default:
                        snoozeMinutes = 1;

                }

                // Example: 10 minutes gives 10 * 60 * 1000 = 600000 ms.
                long snoozeMillis = snoozeMinutes * 60 * 1000;
                // The snooze rewrites the entry as a fresh, unpaused timer that starts now and
                // lasts snoozeMillis.
                ContentValues values = new ContentValues();
                values.put("ispaused", false);

                values.put("createddatetime", System.currentTimeMillis());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                values.put("startedhours", calendar.get(Calendar.HOUR_OF_DAY));
                values.put("startedminutes", calendar.get(Calendar.MINUTE));
                values.put("startedseconds", calendar.get(Calendar.SECOND));
                values.put("startedontimeinmili", System.currentTimeMillis());

                values.put("timeneededinmili", snoozeMillis);
                String timerRemainingHH_MM_SS = TimeDurationUtil.formatHoursMinutesSeconds(snoozeMillis);
                // The duration is stored both in milliseconds and as separate fields, taken from
                // the first three colon-separated parts; 600000 ms is 0 h, 10 min, 0 s.
                String[] hhmmss = timerRemainingHH_MM_SS.split(":");

                values.put("timehours", Integer.valueOf(hhmmss[0]));
                values.put("timeminutes", Integer.valueOf(hhmmss[1]));
                values.put("timeseconds", Integer.valueOf(hhmmss[2]));


                // update returns the stored entry, so the alarm is scheduled and the notification
                // text is built from the new start time and duration.
                TimerEntry entry = TimerEntry.update(values, uniqueTimerId);
                TimerListFragment.scheduleTimerAlarm(entry);

                // The ongoing notification is optional and shown by default.
                if (MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true)) {
                    NotificationCompat.Builder notificationBuilder = TimerNotifications.buildTimerRunningNotification(appliance.getName() + "-" + dish.getName(), getString(R.string.txt_notStartTitle) + " " + AppActions.formatTime(entry.getTriggerTime()), uniqueTimerId, false);
                    try {
                        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                        if (!powerManager.isScreenOn()) {
                            PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getString(R.string.app_subtitle));
                            wl.acquire(10000);
                        }
                    } catch (Exception wex) {
                        //do nothing for this errors
                    }
                    TimerNotifications.getNotificationManager().notify(uniqueTimerId, notificationBuilder.build());
                }
                // Listeners on the "unique_name" action take this message as a signal to reload
                // timer data.
                Intent i = new Intent("unique_name");
                i.putExtra("message", "data_updated_refresh_call");
                //send broadcast
                sendBroadcast(i);
            } else if (action.equalsIgnoreCase("action_timer_pause") || action.equalsIgnoreCase("action_timer_resume")) {
                // Pause and resume share this handler and toggle on the stored paused flag, so the
                // action name does not decide the direction.
                if (timerEntry.isPaused()) {    //pause to resume
                    ContentValues values = new ContentValues();
                    // Resuming keeps the stored remaining duration and moves only the start time
                    // to now, so the timer counts down from what was left.
                    values.put("ispaused", false);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());

                    values.put("startedhours", calendar.get(Calendar.HOUR_OF_DAY));
                    values.put("startedminutes", calendar.get(Calendar.MINUTE));
                    values.put("startedseconds", calendar.get(Calendar.SECOND));
                    values.put("startedontimeinmili", System.currentTimeMillis());

                    TimerEntry entry = TimerEntry.update(values, uniqueTimerId);
                    TimerListFragment.scheduleTimerAlarm(entry);

                    if (MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true)) {
                        NotificationCompat.Builder notificationBuilder = TimerNotifications.buildTimerRunningNotification(appliance.getName() + "-" + dish.getName(), getString(R.string.txt_notStartTitle) + " " + AppActions.formatTime(entry.getTriggerTime()), uniqueTimerId, false);
                        TimerNotifications.getNotificationManager().notify(uniqueTimerId, notificationBuilder.build());
                    }
                } else {    //resume to pause
                    ContentValues values = new ContentValues();
                    values.put("ispaused", true);

                    // Remaining time is the stored duration minus the time elapsed since the last
                    // start. Example: 300000 ms stored and started 120000 ms ago gives 180000 ms,
                    // saved as 0 h, 3 min, 0 s.
                    long diff = timerEntry.getRemainingMillis() - (System.currentTimeMillis() - timerEntry.getStartedOnTimeMillis());

                    values.put("timeneededinmili", diff);

                    String timerRemainingHH_MM_SS = TimeDurationUtil.formatHoursMinutesSeconds(diff);
                    String[] splited = timerRemainingHH_MM_SS.split(":");

                    // An empty field is read as 0 instead of being parsed.
                    int hours = splited[0].length() > 0 ? Integer.valueOf(splited[0]) : 0;
                    int minutes = splited[1].length() > 0 ? Integer.valueOf(splited[1]) : 0;
                    int seconds = splited[2].length() > 0 ? Integer.valueOf(splited[2]) : 0;

                    values.put("timehours", hours);
                    values.put("timeminutes", minutes);
                    values.put("timeseconds", seconds);

                    TimerEntry.update(values, uniqueTimerId);
                    // Cancels the pending on-time alarm so a paused timer does not ring.
                    TimerListFragment.cancelTimerAlarm(MyApplication.appContext, uniqueTimerId, "action_notify_on_time");

                    if (MyApplication.prefs.getBoolean("pref_isShowOnGoingNotification", true)) {
                        // The paused notification shows the time of pausing rather than a trigger
                        // time, and passes true where the running notifications pass false.
                        NotificationCompat.Builder notificationBuilder = TimerNotifications.buildTimerRunningNotification(appliance.getName() + "-" + dish.getName(), getString(R.string.txt_notPauseTitle) + " " + AppActions.formatTime(System.currentTimeMillis()), uniqueTimerId, true);
                        TimerNotifications.getNotificationManager().notify(uniqueTimerId, notificationBuilder.build());
                    }
                }

                Intent i = new Intent("unique_name");
                i.putExtra("message", "data_updated_refresh_call");
                //send broadcast
                sendBroadcast(i);

            } else if (action.equalsIgnoreCase("action_snooze")) {
                // Snooze silences the alarm sound, replaces the timer notification with the snooze
                // notification, and broadcasts "action_snooze" instead of the data refresh
                // message.
                alarmIntent.setAction("action_audio_stop");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // From Android O a background app must use startForegroundService to start a
                    // service.
                    MyApplication.appContext.startForegroundService(alarmIntent);
                } else {
                    MyApplication.appContext.startService(alarmIntent);
                }

                TimerNotifications.cancelNotification(uniqueTimerId);

                try {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    if (!powerManager.isScreenOn()) {
                        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getString(R.string.app_subtitle));
                        wl.acquire(10000);
                    }
                } catch (Exception wex) {
                    //do nothing for this errors
                }

                NotificationCompat.Builder notificationBuilder = TimerNotifications.buildSnoozeNotification(uniqueTimerId);
                TimerNotifications.getNotificationManager().notify(uniqueTimerId, notificationBuilder.build());

                Intent i = new Intent("unique_name");
                i.putExtra("message", "action_snooze");
                //send broadcast
                sendBroadcast(i);
            } else if (action.equalsIgnoreCase("action_notify_on_time")) {
                // The on-time alarm starts the sound, posts the completion notification and, by
                // default, opens the stop dialog.
                alarmIntent.setAction("action_audio_play");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    MyApplication.appContext.startForegroundService(alarmIntent);
                } else {
                    MyApplication.appContext.startService(alarmIntent);
                }


                NotificationCompat.Builder notificationBuilder = TimerNotifications.buildTimerCompleteNotification(appliance.getName() + "-" + dish.getName(), getString(R.string.txt_notStartTitle) + " " + AppActions.formatTime(timerEntry.getTriggerTime()), uniqueTimerId);
                try {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    if (!powerManager.isScreenOn()) {
                        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, getString(R.string.app_subtitle));
                        wl.acquire(10000);
                    }
                } catch (Exception wex) {
                    //do nothing for this errors
                }
                TimerNotifications.getNotificationManager().notify(uniqueTimerId, notificationBuilder.build());

                if (MyApplication.prefs.getBoolean("pref_isShowAlarmStopDialog", true)) {
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                    // non-activity context such as this service. The dialog receives the timer id
                    // in the same "_uniqueTimerId" extra.
                    Intent dialogIntent = new Intent(getApplicationContext(), AlarmOnTimeDialogActivity.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putInt("_uniqueTimerId", uniqueTimerId);
                    dialogIntent.putExtras(bundle);
                    startActivity(dialogIntent);
                }
            } else if (action.equalsIgnoreCase("action_timer_cancel") || action.equalsIgnoreCase("action_timer_complete")) {
                // Cancel and complete both end the timer: they stop the sound, remove its
                // notification and alarm, and delete the stored entry.
                alarmIntent.setAction("action_audio_stop");
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    MyApplication.appContext.startForegroundService(alarmIntent);
                } else {
                    MyApplication.appContext.startService(alarmIntent);
                }
                TimerNotifications.cancelNotification(uniqueTimerId);
                // A timer cancelled while it runs must not ring later.
                TimerListFragment.cancelTimerAlarm(MyApplication.appContext, uniqueTimerId, "action_notify_on_time");

                // Checks again before deleting, because the entry found at the start of
                // handleAction may already have been removed.
                if (TimerEntry.findById(uniqueTimerId) != null) {
                    TimerEntry.delete(uniqueTimerId);
                }

                //close system dialogs
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                sendBroadcast(it);

                Intent i = new Intent("unique_name");
                i.putExtra("message", "data_updated_refresh_call");
                //send broadcast
                sendBroadcast(i);
            }
        }


        @Override
        public void run() {
            try {
                // onDestroy clearing running first skips the action entirely. A worker leaves the
                // flag as it is, so an action started just after this one still runs.
                if (running) {
                    handleAction(startIntent);
                }
            } catch (Exception e) {
                // The exception is only printed, so the finally block still runs and the service
                // still stops.
                e.printStackTrace();
            } finally {
                // Stops the service whether the action succeeded, returned early or threw, but
                // only once no later start is still to be handled.
                stopSelf(startId);
            }
        }
    }

}
