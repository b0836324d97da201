package com.draritro.kitchentimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

// Forwards any received intent, with its action and extras, to notificationActionService
public class ServiceCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, notificationActionService.class);
        serviceIntent.setAction(intent.getAction());

        // getExtras is null when the intent carries no extras, and then nothing is copied.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            serviceIntent.putExtras(bundle);
        }
        // From Android 8 on the service is started as a foreground service
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A service started this way must call startForeground within a few seconds, or
                // the system stops it.
                context.startForegroundService(serviceIntent);
        } else {

            context.startService(serviceIntent);
        }
    }
}
