/*
 * Full-screen alarm prompt that shows over the lock screen and wakes the display. It names the
 * ringing timer from its appliance and dish rows, then turns a button press into a service action
 * for that timer. The id comes in from the launching intent, is held in a field, and goes back out
 * in the service intent, after which the activity closes.
 */
package com.draritro.kitchentimer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.draritro.kitchentimer.data.Appliance;
import com.draritro.kitchentimer.data.Dish;
import com.draritro.kitchentimer.data.TimerEntry;

/**
 * Shown when a timer rings, started by notificationActionService with "_uniqueTimerId". Stop and
 * Snooze do what the completion notification's Delete and Snooze do.
 */
public class AlarmOnTimeDialogActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Defaults to -1 when the launching intent has no id, and that value is still the one sent
     * back to the service on a button press.
     */
    private int uniqueTimerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are needed so the prompt can appear, and light the screen, while the device
        // is locked, since a timer may finish then.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_alarm_on_time_dialog);

        uniqueTimerId = getIntent().getIntExtra("_uniqueTimerId", -1);

        TextView timerNameText = (TextView) findViewById(R.id.txtAlarmTimerName);
        TimerEntry timerEntry = TimerEntry.findById(uniqueTimerId);
        if (timerEntry != null) {
            Appliance appliance = Appliance.findById(timerEntry.getApplianceId());
            Dish dish = Dish.findById(timerEntry.getDishId());
            timerNameText.setText(appliance.getName() + "-" + dish.getName());
        }

        Button stopButton = (Button) findViewById(R.id.btnAlarmStop);
        stopButton.setOnClickListener(this);
        Button snoozeButton = (Button) findViewById(R.id.btnAlarmSnooze);
        snoozeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Built on the application context, so the service start does not depend on this activity,
        // which finishes straight after.
        Intent intent = new Intent(MyApplication.appContext, notificationActionService.class);
        switch (v.getId()) {
            case R.id.btnAlarmStop:
                intent.setAction("action_timer_complete");
                break;
            case R.id.btnAlarmSnooze:
                intent.setAction("action_snooze");
                break;
        }
        intent.putExtra("_uniqueTimerId", uniqueTimerId);
        // From Android 8 on, a service started in the background must use startForegroundService,
        // and the service must then call startForeground itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MyApplication.appContext.startForegroundService(intent);
        } else {
            MyApplication.appContext.startService(intent);
        }
        finish();
    }
}
