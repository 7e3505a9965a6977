/*
 * Reads how many satellites the current GNSS fix uses, once per start, and stores whether that
 * count reaches four as a boolean preference. start registers a status callback on the main
 * looper. The first status update counts the satellites, writes the flag and calls stop. stop
 * unregisters the callback and clears it, so a later start can register again. The callback field
 * both marks a running detection and is the handle for unregistering, and both methods lock the
 * instance.
 */
package com.bradania.android.sdk.core;

import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.utils.PreferenceStore;

/**
 * Tells outdoors from indoors by the satellites the GPS uses: four or more in the fix count as
 * outdoors. The answer of the first satellite status is kept as OUTDOOR_STATE.
 */
public final class OutdoorDetector {
    /**
     * Volatile so that the unlocked null check in getInstance never sees a half-built object.
     */
    private static volatile OutdoorDetector instance;

    private final Context context;
    private final LocationManager manager;
    private GnssStatus.Callback callback;

    private OutdoorDetector(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static OutdoorDetector getInstance(Context context) {
        if (instance == null) {
            synchronized (OutdoorDetector.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton holds no activity
                    // alive.
                    instance = new OutdoorDetector(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (callback != null) {
            return;
        }
        callback = new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                int used = 0;
                for (int i = 0; i < status.getSatelliteCount(); i++) {
                    if (status.usedInFix(i)) {
                        used++;
                    }
                }
                EDebug.l("OutdoorDetector: satellites in fix -> " + used);
                // For example, 3 satellites in the fix store false and 4 or more store true.
                PreferenceStore.getInstance(context).putBoolean("OUTDOOR_STATE", used >= 4);
                stop();
            }
        };
        try {
            manager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
        } catch (SecurityException e) {
            EDebug.l("OutdoorDetector: no location permission");
            // Cleared so that a later start, once permission is granted, tries again instead of
            // returning early.
            callback = null;
        }
    }

    private synchronized void stop() {
        if (callback != null) {
            manager.unregisterGnssStatusCallback(callback);
            callback = null;
        }
    }
}
