/*
 * Handles location callbacks for the passive service. For a fix, it drops repeats that are too
 * close in both space and time, then records the fix and broadcasts state. It then updates the
 * hourly rate, hands the location to the collector through two handler messages and restarts the
 * location worker thread. For null it only signals the collector when a location is required. All
 * state is shared through service fields and PassiveMeasurementsService statics.
 */
package com.bradania.android.sdk.Services;

import android.location.Location;
import android.os.Bundle;
import android.os.Message;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.core.location.LocationCallback;
import com.bradania.android.sdk.utils.LocationProvider;
import com.bradania.android.sdk.utils.NetworkUtils;

/**
 * Passive location listener
 */
class PassiveLocationListener implements LocationCallback {
    public final PassiveMeasurementsService service;

    public PassiveLocationListener(PassiveMeasurementsService service) {
        this.service = service;
    }

    @Override
    public final void onLocation(Location location) {
        if (location != null) {
            EDebug.l("@ PassiveMeasurementsService: Passive location received with accuracy: " + location.getAccuracy());
            // Throttling needs a previous fix and both thresholds set. A fix is skipped only when
            // it is closer than minDistanceMeters and also sooner than minIntervalMillis. Example
            // with 50 m and 60000 ms: 20 m after 30 s is skipped, but 20 m after 90 s is accepted.
            if (service.lastLocation != null && PassiveMeasurementsService.minDistanceMeters != null && PassiveMeasurementsService.minIntervalMillis != null) {
                float distance = service.lastLocation.distanceTo(location);
                EDebug.l("@ PassiveMeasurementsService: Distance: " + distance);
                if (distance < PassiveMeasurementsService.minDistanceMeters && System.currentTimeMillis() - service.lastLocationTime < PassiveMeasurementsService.minIntervalMillis) {
                    EDebug.l("@ PassiveMeasurementsService: Skip test on same location by interval");
                    return;
                }
            }
            // Only accepted fixes move lastLocationTime, so the interval is measured from the last
            // accepted fix.
            service.lastLocation = location;
            service.lastLocationTime = System.currentTimeMillis();

            Bundle params = new Bundle();
            params.putString("state", "PMS_NL");
            NetworkUtils.broadcastState(service.getApplicationContext(), params);

            // This counts how far the counter has dropped since onCreate. A drop of 6 over
            // 7,200,000 ms gives hrs 2.0 and a rate of 3.0. Zero or negative drops leave the rate
            // unchanged.
            int inCounter = PassiveMeasurementsService.initialCount - NetworkUtils.getCounter(service.getApplicationContext());
            if (inCounter > 0){
                double hrs = (System.currentTimeMillis() - service.startTime) / (1000D * 60 * 60);
                PassiveMeasurementsService.ratePerHour = (inCounter / hrs);
            }

            service.collector.location = location;
            service.collector.locationString = LocationProvider.toJson(location);
            Message message = new Message();
            message.what = 1;
            message.arg1 = 2;
            // Sends what=1 with arg1=2, then an empty what=0, in this order, after the collector's
            // location fields are set.
            service.collector.handler.sendMessage(message);
            service.collector.handler.sendEmptyMessage(0);

            // The previous location worker is interrupted before its reference is replaced.
            if (service.locationThread != null) {
                service.locationThread.interrupt();
            }
            service.locationThread = new Thread(new ServiceWorker(service, 1));
            try{
                service.locationThread.start();
            } catch (Exception e){
                EDebug.l(e);
                if (service.locationThread != null) {
                    service.locationThread.interrupt();
                    service.locationThread = null;
                }
            }
        } else {
            // With locationRequired false, a null location does nothing.
            if (PassiveMeasurementsService.locationRequired) {
                Message message = new Message();
                message.what = 1;
                message.arg1 = 1;
                service.collector.handler.sendMessage(message);
            }
        }
    }

    @Override
    public final void onFailed(String message) {
        // Failures are only logged; no state changes.
        EDebug.l("@ PassiveMeasurementsService::startPassiveLocationUpdates():onFailed: " + message);
    }
}
