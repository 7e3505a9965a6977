package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradania.android.sdk.Workers.AlarmReceiver;

/**
 * After a reboot, sets the SDK's alarm again (alarms don't outlive one). Enabled by
 * AlarmReceiver.scheduleAlarm.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmReceiver.scheduleAlarm(context.getApplicationContext());
        }
    }
}
