/*
 * Keeps at most one registered listener per client: requestUpdates removes the previous one before
 * registering, and stop removes it.
 */
package com.bradania.android.sdk.core.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Location updates of one provider, handed to a LocationCallback on the main thread.
 */
public class PassiveLocationClient {
    private final LocationManager manager;
    private final String provider;
    private LocationListener listener;

    public PassiveLocationClient(Context context, String provider) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.provider = provider;
    }

    public void requestUpdates(long intervalMillis, LocationCallback callback) {
        stop();
        listener = callback::onLocation;
        try {
            // A minimum distance of 0 means only the interval limits updates, and the main looper
            // delivers them on the main thread.
            manager.requestLocationUpdates(provider, intervalMillis, 0F, listener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            listener = null;
            callback.onFailed(e.toString());
        }
    }

    public void stop() {
        if (listener != null) {
            manager.removeUpdates(listener);
            listener = null;
        }
    }
}
