/*
 * Records the SDK's own events and counters. logEvent always writes a debug line, and stores a
 * JSON event locally under "logSdkDebug" only when the cached config enables statistics.
 * incrementCounter adds one to a per-counter long kept in the preferences. Both remember the
 * application context in a static field, so the static sendLog, which takes no context, can post
 * stored events; until one of them has run in this process, sendLog returns false.
 */
package com.bradania.android.sdk.utils;

import android.content.Context;

import com.bradania.android.sdk.Models.DebugCounters;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.api.ApiClient;

import org.json.JSONObject;

/**
 * The SDK's own statistics: events (kept as logSdkDebug results while the config asks for
 * statistics) and the counters of DebugCounters.
 */
public final class EventLogger {
    private static final EventLogger instance = new EventLogger();
    /**
     * Volatile so a context set on one thread is seen by sendLog on another.
     */
    private static volatile Context appContext;

    public enum EventType {
        ALARM_RECEIVER_START,
        BACKUP_WORKER_START,
        CONFIG_WORKER_START,
        PASSIVE_WORKER_START,
        PASSIVE_SERVICE_ON_DESTROY,
        PASSIVE_SERVICE_REACH_MAX_COLLECTION_TIME,
        GEOFENCE_REQUEST_START_CONFIG_WORKER,
        GEOFENCE_ON_RECEIVE_EVENT,
        REPORT_CONN_ISSUE_START
    }

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, EventType type, String details) {
        appContext = context.getApplicationContext();
        EDebug.l("EventLogger: " + type + (details != null ? " " + details : ""));
        // Reads only the cached config, with no network call; with no cached config the event is
        // dropped after the debug line.
        if (!NetworkUtils.isStatisticsEnabled(context)) {
            return;
        }
        try {
            JSONObject event = new JSONObject()
                    .put("event", type.name())
                    .put("details", details)
                    .put("uniqueId", PreferenceStore.getInstance(context).getUniqueId())
                    .put("time", System.currentTimeMillis());
            // Events are never posted here; they wait in the database for whatever later sends
            // stored records through sendLog.
            AppDatabase.store(context, "logSdkDebug", event.toString());
        } catch (Exception e) {
            EDebug.l(e);
        }
    }

    public void incrementCounter(Context context, DebugCounters.Counter counter) {
        appContext = context.getApplicationContext();
        PreferenceStore store = PreferenceStore.getInstance(context);
        // One preference key per counter name, starting from 0 when the key has never been
        // written.
        String key = "STAT_COUNTER_" + counter.name();
        store.putLong(key, store.getLong(key, 0L) + 1);
    }

    /**
     * Sends kept events to the logger; true when it took them.
     */
    public static boolean sendLog(String data) {
        // Read once into a local so the null check and the post see the same value.
        Context context = appContext;
        return context != null && ApiClient.postLog(context, "logSdkDebug", data);
    }
}
