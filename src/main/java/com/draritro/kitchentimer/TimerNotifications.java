/*
 * Builds three kinds of timer notification, plus the channels they post to. Each builder returns
 * an ongoing, max-priority NotificationCompat.Builder on the "com.draritro.kitchentimer.TIMER"
 * channel. Its buttons are broadcast PendingIntents to ServiceCallReceiver that carry the timer id
 * in "_uniqueTimerId" and an action naming the request. On Android 8.0 and later createChannels
 * must run before these notifications are posted, because a notification sent to a channel that
 * does not exist is not shown. The NotificationManager is looked up once from
 * MyApplication.appContext and kept in a static field.
 */
package com.draritro.kitchentimer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class TimerNotifications extends ContextWrapper {

    /**
     * Filled lazily by getNotificationManager and shared by all the static methods.
     */
    private static NotificationManager notificationManager;

    /**
     * Wraps no base context; every other member is static and uses MyApplication.appContext
     * instead.
     */
    protected TimerNotifications() {
        super(null);
    }

    /**
     * Builds a notification whose custom layout holds six snooze buttons. Each button is labelled
     * with its minutes from preferences, defaulting to 1, 2, 4, 5, 8 and 10.
     */
    public static NotificationCompat.Builder buildSnoozeNotification(int uniqueTimerId){

        //build custom remoteViews
        RemoteViews remoteView = new RemoteViews(MyApplication.appContext.getPackageName(), R.layout.custom_snooze_notification);
        remoteView.setTextViewText(R.id.txtSnooze1, "" + MyApplication.prefs.getInt("snooze1minutes", 1));
        remoteView.setTextViewText(R.id.txtSnooze2, "" + MyApplication.prefs.getInt("snooze2minutes", 2));
        remoteView.setTextViewText(R.id.txtSnooze3, "" + MyApplication.prefs.getInt("snooze3minutes", 4));
        remoteView.setTextViewText(R.id.txtSnooze4, "" + MyApplication.prefs.getInt("snooze4minutes", 5));
        remoteView.setTextViewText(R.id.txtSnooze5, "" + MyApplication.prefs.getInt("snooze5minutes", 8));
        remoteView.setTextViewText(R.id.txtSnooze6, "" + MyApplication.prefs.getInt("snooze6minutes", 10));

        Intent snooze1IntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        snooze1IntentReceiver.setAction("action_snooze_with_minutes");
        snooze1IntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        // The receiver gets the slot number, 1 to 6, not the minutes; each slot's minutes live in
        // the matching "snoozeNminutes" preference.
        snooze1IntentReceiver.putExtra("snoozed_selected", 1);
        // Intent.filterEquals ignores extras, so these six intents differ only by request code:
        // 110000 up to 160000, plus the timer id. For timer 7 the codes are 110007 to 160007. With
        // a shared code, FLAG_UPDATE_CURRENT would give every button the last slot's extras. Codes
        // from different timers stay apart only while ids are below 10000.
        PendingIntent pendingIntentSnooze1 = PendingIntent.getBroadcast(MyApplication.appContext, 110000 + uniqueTimerId, snooze1IntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.txtSnooze1, pendingIntentSnooze1);

        Intent snooze2IntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        snooze2IntentReceiver.setAction("action_snooze_with_minutes");
        snooze2IntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        snooze2IntentReceiver.putExtra("snoozed_selected", 2);
        PendingIntent pendingIntentSnooze2 = PendingIntent.getBroadcast(MyApplication.appContext, 120000 + uniqueTimerId, snooze2IntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.txtSnooze2, pendingIntentSnooze2);

        Intent snooze3IntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        snooze3IntentReceiver.setAction("action_snooze_with_minutes");
        snooze3IntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        snooze3IntentReceiver.putExtra("snoozed_selected", 3);
        PendingIntent pendingIntentSnooze3 = PendingIntent.getBroadcast(MyApplication.appContext, 130000 + uniqueTimerId, snooze3IntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.txtSnooze3, pendingIntentSnooze3);

        Intent snooze4IntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        snooze4IntentReceiver.setAction("action_snooze_with_minutes");
        snooze4IntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        snooze4IntentReceiver.putExtra("snoozed_selected", 4);
        PendingIntent pendingIntentSnooze4 = PendingIntent.getBroadcast(MyApplication.appContext, 140000 + uniqueTimerId, snooze4IntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.txtSnooze4, pendingIntentSnooze4);

        Intent snooze5IntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        snooze5IntentReceiver.setAction("action_snooze_with_minutes");
        snooze5IntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        snooze5IntentReceiver.putExtra("snoozed_selected", 5);
        PendingIntent pendingIntentSnooze5 = PendingIntent.getBroadcast(MyApplication.appContext, 150000 + uniqueTimerId, snooze5IntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.txtSnooze5, pendingIntentSnooze5);

        Intent snooze6IntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        snooze6IntentReceiver.setAction("action_snooze_with_minutes");
        snooze6IntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        snooze6IntentReceiver.putExtra("snoozed_selected", 6);
        PendingIntent pendingIntentSnooze6 = PendingIntent.getBroadcast(MyApplication.appContext, 160000 + uniqueTimerId, snooze6IntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.txtSnooze6, pendingIntentSnooze6);


        // A single zero entry is a zero-delay pattern with no vibrate step, so this builder asks
        // for no vibration.
        long[] vibrationPattern = {0};

        // On Android 8.0 and later the channel's settings decide importance and vibration, not the
        // priority and vibration set on the builder.
        return new NotificationCompat.Builder(MyApplication.appContext, "com.draritro.kitchentimer.TIMER")
                .setSmallIcon(R.drawable.icn_nav_timer)
                .setCustomContentView(remoteView)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setVibrate(vibrationPattern)
                .setOngoing(true);
    }

    /**
     * Builds the completed-timer notification with Delete and Snooze buttons.
     */
    public static NotificationCompat.Builder buildTimerCompleteNotification(String title, String description, int uniqueTimerId){

        Intent cancelIntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        cancelIntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        cancelIntentReceiver.setAction("action_timer_complete");
        // Both PendingIntents use the timer id as request code; their different actions keep them
        // from being merged into one.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(MyApplication.appContext, uniqueTimerId, cancelIntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent snoozeIntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        snoozeIntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        snoozeIntentReceiver.setAction("action_snooze");
        PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(MyApplication.appContext, uniqueTimerId, snoozeIntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);


        long[] vibrationPattern = {0};
        if(MyApplication.prefs.getBoolean("pref_isVibrateOnAlarm",false)){
            // Waits 1000 ms and then vibrates for 1000 ms; used only when the vibrate preference
            // is on.
            vibrationPattern = new long[]{1000, 1000};
        }

        return new NotificationCompat.Builder(MyApplication.appContext, "com.draritro.kitchentimer.TIMER")
                .setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(R.drawable.icn_nav_timer)
                .addAction(R.drawable.icn_timer_cancel_not, MyApplication.appContext.getString(R.string.txt_delete),cancelPendingIntent)
                .addAction(R.drawable.icn_timer_snooze_not, MyApplication.appContext.getString(R.string.txt_snooze),snoozePendingIntent)
                .setAutoCancel(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrate(vibrationPattern)
                .setOngoing(true);
    }

    /**
     * Builds the running-timer notification: a Cancel button plus one button that pauses or
     * resumes, depending on isTimerPaused.
     */
    public static NotificationCompat.Builder buildTimerRunningNotification(String title, String description, int uniqueTimerId,boolean isTimerPaused){

        Intent cancelIntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        cancelIntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        cancelIntentReceiver.setAction("action_timer_cancel");
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(MyApplication.appContext, uniqueTimerId, cancelIntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent pauseResumeIntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        pauseResumeIntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        String pauseResumeString = MyApplication.appContext.getString(R.string.txt_pause);
        int pauseResumeDrawable;
        // A paused timer gets Resume with the start icon and "action_timer_resume"; a running one
        // gets Pause and "action_timer_pause". The button thus always offers the opposite of the
        // current state.
        if(isTimerPaused){
            pauseResumeString = MyApplication.appContext.getString(R.string.txt_resume);
            pauseResumeIntentReceiver.setAction("action_timer_resume");
            pauseResumeDrawable = R.drawable.icn_timer_start_not;
        }else{
            pauseResumeIntentReceiver.setAction("action_timer_pause");
            pauseResumeDrawable = R.drawable.icn_timer_pause_not;
        }
        // Shares its request code with cancelPendingIntent, but the different action keeps each
        // button's intent separate.
        PendingIntent pauseResumePendingIntent = PendingIntent.getBroadcast(MyApplication.appContext, uniqueTimerId, pauseResumeIntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent editIntentReceiver = new Intent(MyApplication.appContext, ServiceCallReceiver.class);
        editIntentReceiver.putExtra("_uniqueTimerId", uniqueTimerId);
        editIntentReceiver.setAction("action_timer_edit");
        PendingIntent editPendingIntent = PendingIntent.getBroadcast(MyApplication.appContext, uniqueTimerId, editIntentReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

        long[] vibrationPattern = {0};
        return new NotificationCompat.Builder(MyApplication.appContext, "com.draritro.kitchentimer.TIMER")
                .setContentTitle(title)
                .setContentText(description)
                .setSmallIcon(R.drawable.icn_nav_timer)
                .addAction(R.drawable.icn_timer_cancel_not, MyApplication.appContext.getString(R.string.txt_Cancel),cancelPendingIntent)
                .addAction(pauseResumeDrawable, pauseResumeString,pauseResumePendingIntent)
                .setAutoCancel(false)
                .setVibrate(vibrationPattern)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true);
    }

    /**
     * Creates the main timer channel and a quiet foreground channel, both only on Android 8.0 and
     * later, where channels exist.
     */
    public static void createChannels() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // create android channel

            NotificationChannel androidChannel = new NotificationChannel("com.draritro.kitchentimer.TIMER",
                    "TIMER CHANNEL", NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.enableLights(true);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Vibration follows the preference at the time of creation. The platform keeps an
            // existing channel's vibration setting when the same id is created again, so later
            // changes to the preference are not applied by this call.
            if(MyApplication.prefs.getBoolean("pref_isVibrateOnAlarm",false)){
                androidChannel.enableVibration(true);
            }else{
                androidChannel.enableVibration(false);
            }
            androidChannel.setLightColor(Color.GREEN);

            getNotificationManager().createNotificationChannel(androidChannel);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // create android channel

            NotificationChannel androidChannel = new NotificationChannel("com.draritro.kitchentimer.TIMER_FOREGROUND",
                    "TIMER CHANNEL FOREGROUND", NotificationManager.IMPORTANCE_DEFAULT);
            // The foreground channel has no lights, sound or vibration and is hidden on the lock
            // screen.
            androidChannel.enableLights(false);
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            androidChannel.enableVibration(false);
            androidChannel.setSound(null, null);

            getNotificationManager().createNotificationChannel(androidChannel);
        }
    }

    /**
     * MyApplication.appContext must be set before the first call; after that, the cached manager
     * is reused.
     */
    public static NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public static void cancelNotification(int notificationId) {
        // Removes the posted notification with this id, if there is one; the id must match the one
        // used to post it.
        getNotificationManager().cancel(notificationId);
    }

}
