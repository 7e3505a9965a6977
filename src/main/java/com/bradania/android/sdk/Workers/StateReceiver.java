/*
 * Reacts to state broadcasts: for state PM_CLT with a positive "lt" value in milliseconds, it
 * rewrites both static session limits in seconds and forwards the value to the service as message
 * 6.
 */
package com.bradania.android.sdk.Workers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.bradania.android.sdk.Public.EDebug;

class StateReceiver extends BroadcastReceiver {
    private final PassiveWorker worker;

    public StateReceiver(PassiveWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (null != intent && intent.getExtras() != null && intent.getExtras().getString("state", null) != null) {
                if (intent.getExtras().getString("state", "").contentEquals("PM_CLT")) {
                    // A missing "lt" extra reads as 0 and is ignored by the check below.
                    final long newServiceLivingTime = intent.getExtras().getLong("lt", 0);
                    EDebug.l("PassiveWorker::listenSDKStates():PM_CLT: newServiceLivingTime -> " + newServiceLivingTime);

                    if (newServiceLivingTime > 0) {
                        EDebug.l("PassiveWorker::listenSDKStates(): changing timeout: BEFORE: " + PassiveWorker.maxSessionTime + " | " + PassiveWorker.maxSessionTimeCharging);
                        final int newTime = (int) newServiceLivingTime;
                        // Milliseconds become seconds, so 300000 gives 300. Because doWork
                        // recomputes its deadline from startTime on every pass, a running session
                        // with 400 s already elapsed ends after its current pass.
                        PassiveWorker.maxSessionTime = newTime / 1000;
                        PassiveWorker.maxSessionTimeCharging = newTime / 1000;
                        EDebug.l("PassiveWorker::listenSDKStates(): changing timeout: AFTER: " + PassiveWorker.maxSessionTime + " | " + PassiveWorker.maxSessionTimeCharging);

                        // and set to service - new service life time (dynamically specified)
                        try {
                            final Bundle b = new Bundle();
                            b.putLong("serviceLivingTime", newServiceLivingTime);
                            final Message msg = Message.obtain(null, 6, b);
                            // If no connection exists, serviceMessenger is null and the send fails
                            // into the catch, but the limits above have already changed.
                            worker.serviceMessenger.send(msg);
                        } catch (Exception e) {
                            EDebug.l(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
    }
}
