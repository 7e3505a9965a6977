/*
 * Follows speed tests through broadcasts. A "state" extra of WST_STARTED sets
 * PassiveMeasurementsService.speedTestRunning, and WST_FINISHED clears it. Any other state, or a
 * missing extra, leaves the flag unchanged.
 */
package com.bradania.android.sdk.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradania.android.sdk.Public.EDebug;

/**
 * Listener of SpeedTest events
 */
class SpeedTestStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // This early return means the "" default on the next line is never used.
            if (intent == null || intent.getExtras() == null || intent.getExtras().getString("state", null) == null) {
                return;
            }
            String state = intent.getExtras().getString("state", "");
            if (state.contentEquals("WST_STARTED")) {
                PassiveMeasurementsService.speedTestRunning = true;
            } else if (state.contentEquals("WST_FINISHED")) {
                PassiveMeasurementsService.speedTestRunning = false;
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
    }

    public SpeedTestStateReceiver() {}
}
