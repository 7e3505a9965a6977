/*
 * Keeps one shared in-memory map of lap names to start times and reads or writes the stored laps
 * as a single JSON string under one preference key.
 */
package com.bradania.android.sdk.core;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Running laps (name to start time) and the totals kept of them, as JSON in the preferences.
 */
public final class TimerHelper {
    private static final TimerHelper instance = new TimerHelper();

    public final Map<String, Long> laps = new HashMap<>();

    private TimerHelper() {
    }

    public static TimerHelper getInstance() {
        return instance;
    }

    public JSONObject readStoredLaps(Context context) {
        try {
            // A missing key gives an empty object through the "{}" default. Unparsable text is
            // logged and also gives an empty object, so callers never get null.
            return new JSONObject(PreferenceStore.getInstance(context).getString("TIMER_HELPER_LAPS", "{}"));
        } catch (Exception e) {
            EDebug.l(e);
            return new JSONObject();
        }
    }

    /**
     * The string is stored as given, without being checked as JSON.
     */
    public void writeStoredLaps(Context context, String json) {
        PreferenceStore.getInstance(context).putString("TIMER_HELPER_LAPS", json);
    }
}
