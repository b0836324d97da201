/*
 * Plays a looping alarm tone as a started service. A play action first releases any tone already
 * loaded, then picks a raw resource from the saved tone index and loops it. Any other action, or a
 * null intent, releases the player and stops the service. The one MediaPlayer field is the only
 * state, and stopTone is the single place that frees it, whether for play, stop or onDestroy.
 */
package com.draritro.kitchentimer;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the timer tone chosen in Settings on "action_audio_play", looping until
 * "action_audio_stop".
 */
public class AlarmAudioService extends Service {

    /**
     * Null whenever no tone is loaded; stopTone keeps this true, so a second play action replaces
     * the earlier player instead of leaking it.
     */
    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Started with startForegroundService from Android 8 on, so it must call startForeground.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            this.startForeground(98652, new Notification.Builder(this, "com.draritro.kitchentimer.TIMER_FOREGROUND")
                    .setContentTitle("")
                    .setContentText("").build());
        }

        if (intent != null && "action_audio_play".equalsIgnoreCase(intent.getAction())) {
            stopTone();
            // Same index to tone mapping as SettingsFragment.showTonePicker.
            int tone = MyApplication.prefs.getInt("pref_defaultTimerTone", 0);
            // Index 0 and any unknown value fall through to the bleep tone, e.g. 3 gives the ship
            // bell and 7 gives the bleep.
            if (tone == 1)
                player = MediaPlayer.create(this, R.raw.alarm_computer_magic);
            else if (tone == 2)
                player = MediaPlayer.create(this, R.raw.alarm_doorbell);
            else if (tone == 3)
                player = MediaPlayer.create(this, R.raw.alarm_ship_bell);
            else if (tone == 4)
                player = MediaPlayer.create(this, R.raw.alarm_smoke_alarm);
            else
                player = MediaPlayer.create(this, R.raw.alarm_bleep);
            player.setLooping(true);
            player.start();
        } else {
            stopTone();
            stopForeground(true);
            stopSelf();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so a
        // ringing tone is not resumed on its own.
        return START_NOT_STICKY;
    }

    private void stopTone() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stopTone();
        super.onDestroy();
    }
}
