/*
 * Tracks active-test and location-requirement broadcasts for the passive service. The two
 * active-test actions only flip the static activeTestRunning flag. A location-required broadcast
 * records locationRequired and pushes a location into the service's PassiveLocationListener, which
 * is how the collector learns about the change.
 */
package com.bradania.android.sdk.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BaseBundle;

import com.bradania.android.sdk.Public.EDebug;

/**
 * Listener of ActiveTest events
 */
class ActiveTestReceiver extends BroadcastReceiver {

    /**
     * Used only to reach the service's locationListener; the flags are static and are written
     * without it.
     */
    public final PassiveMeasurementsService service;

    public ActiveTestReceiver(PassiveMeasurementsService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        EDebug.l("! listenActiveTestsChanges()");
        // Intents without an action are ignored. The extras bundle is only consulted for the
        // location action.
        if (intent != null && intent.getAction() != null) {
            BaseBundle bundle = intent.getExtras();
            EDebug.l("! listenActiveTestsChanges(): action -> " + intent.getAction());

            // Each action is an exact string match. The flags are static and volatile, so threads
            // outside this receiver see each write.
            if (intent.getAction().contentEquals("com.bradania.android.sdk.ACTIVE_TEST_IS_WORKING_ACTION")) {
                PassiveMeasurementsService.activeTestRunning = true;
            } else if (intent.getAction().contentEquals("com.bradania.android.sdk.ACTIVE_TEST_FINISHED_ACTION")) {
                PassiveMeasurementsService.activeTestRunning = false;
            } else if (intent.getAction().contentEquals("com.bradania.android.sdk.LOCATION_REQUIRED_ACTION") && bundle != null) {
                // A missing isLocation extra counts as required. Both branches call
                // service.locationListener, so startPassiveLocationUpdates must have run first;
                // otherwise the call throws on null.
                PassiveMeasurementsService.locationRequired = bundle.getBoolean("isLocation", true);

                if (PassiveMeasurementsService.locationRequired) {
                    // A null location with locationRequired true makes PassiveLocationListener
                    // send message what=1, arg1=1 to the collector handler.
                    service.locationListener.onLocation(null);
                } else {
                    // DEBUG: Use a dummy location when no location is required
                    EDebug.l("*DEBUG -> DUMMY LOCATION: onCreate");
                    Location dummyLocation = new Location("DEBUG");
                    // A non-null location takes the listener's full path: throttle check, state
                    // broadcast, collector update and location worker restart.
                    service.locationListener.onLocation(dummyLocation);
                }
            }
        }
    }
}
