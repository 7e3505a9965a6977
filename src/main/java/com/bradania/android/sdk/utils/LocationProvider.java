/*
 * Gets device locations from the platform's LocationManager through one process-wide instance held
 * on the application context. getLastKnownLocation picks the newest cached fix among enabled
 * providers. requestLocation returns that fix when it is fresh and accurate enough. Otherwise it
 * registers for updates on the main looper and blocks the calling thread on a latch until an
 * accurate fix arrives or the timeout passes. requestLocation must therefore run off the main
 * thread: on it, the wait would block the looper that delivers fixes and end with null at the
 * timeout.
 */
package com.bradania.android.sdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.bradania.android.sdk.Models.SimpleLocation;
import com.bradania.android.sdk.Public.EDebug;
import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's location through the platform's location manager. Without the permission there
 * is none.
 */
public final class LocationProvider {
    /**
     * Volatile for the double-checked creation in getInstance.
     */
    private static volatile LocationProvider instance;

    private final LocationManager manager;

    private LocationProvider(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationProvider.class) {
                if (instance == null) {
                    // The application context, so the shared instance never holds on to an
                    // activity.
                    instance = new LocationProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static String toJson(Location location) {
        return new Gson().toJson(SimpleLocation.create(location));
    }

    /**
     * The newest location any provider knows, or null.
     */
    public Location getLastKnownLocation() {
        Location best = null;
        try {
            // Only enabled providers are asked. Without permission the SecurityException ends the
            // loop and the best fix found so far, usually null, is returned.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // On equal timestamps the provider seen first is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            EDebug.l("LocationProvider: no location permission");
        }
        return best;
    }

    /**
     * A location at most maxValidTimeMs old and at most maxValidAccuracy metres off: the last known
     * one if it is, else a fresh fix (GPS for priority 100, the network otherwise) awaited up to
     * timeoutMs; null when none comes.
     */
    public Location requestLocation(int priority, int maxValidAccuracy, long timeoutMs, long maxValidTimeMs) {
        Location last = getLastKnownLocation();
        // Both limits must hold: with maxValidTimeMs 60000, an accurate fix 90 s old still leads
        // to a fresh request.
        if (last != null && System.currentTimeMillis() - last.getTime() <= maxValidTimeMs && last.getAccuracy() <= maxValidAccuracy) {
            return last;
        }
        // Only priority 100 uses GPS; 102 and every other value use the network provider.
        String provider = priority == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A one-element array lets the listener lambda hand the fix back to this thread.
        final Location[] fix = new Location[1];
        CountDownLatch latch = new CountDownLatch(1);
        LocationListener listener = location -> {
            // Coarser fixes are ignored, and updates keep coming about every second until an
            // accurate one or the timeout.
            if (location.getAccuracy() <= maxValidAccuracy) {
                fix[0] = location;
                latch.countDown();
            }
        };
        try {
            // A disabled provider returns null at once without waiting; the finally block still
            // runs.
            if (!manager.isProviderEnabled(provider)) {
                return null;
            }
            manager.requestLocationUpdates(provider, 1000L, 0F, listener, Looper.getMainLooper());
            // The await result is ignored: on timeout fix[0] is still null and that is returned.
            latch.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (SecurityException | InterruptedException e) {
            EDebug.l(e);
        } finally {
            // Always unregisters, even after an exception, so the listener never outlives this
            // call.
            manager.removeUpdates(listener);
        }
        return fix[0];
    }
}
