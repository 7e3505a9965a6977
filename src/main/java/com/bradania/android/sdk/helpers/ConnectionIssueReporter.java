/*
 * Builds a connection-issue report on a background thread from the caller's fields, the stored
 * identifiers, the Wi-Fi state and, when allowed, the last known location. It then posts the
 * report with up to three attempts. A report that can't be posted is stored under
 * logConnectionIssue, and the listener's onError says it was kept. An exception while building or
 * storing also reaches onError, with its text, and nothing is stored. A listener, when given, is
 * called on that background thread.
 */
package com.bradania.android.sdk.helpers;

import android.content.Context;
import android.location.Location;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.IReportConnectionIssue;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.utils.LocationProvider;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A user's report of a connection problem, with the network and place it happened in, sent to the
 * logger as logConnectionIssue (kept for the backup worker when it can't be sent).
 */
public class ConnectionIssueReporter {
    private final Context context;

    public ConnectionIssueReporter(Context context) {
        // The application context is kept because the work outlives the call on its own thread.
        this.context = context.getApplicationContext();
    }

    public void report(int problemGroup, String comment, String groupId, HashMap<String, Object> customFields,
                       IReportConnectionIssue listener) {
        new Thread(() -> {
            try {
                PreferenceStore store = PreferenceStore.getInstance(context);
                JSONObject report = new JSONObject()
                        .put("uniqueId", store.getUniqueId())
                        .put("customerId", store.getCustomerId())
                        .put("problemGroup", problemGroup)
                        .put("comment", comment)
                        .put("groupId", groupId)
                        .put("wifi", NetworkUtils.isConnectedWifi(context))
                        .put("time", System.currentTimeMillis());
                if (customFields != null) {
                    JSONObject custom = new JSONObject();
                    // Each value is put as it is, so a value the JSON library rejects, such as a
                    // NaN number, throws and ends in onError.
                    for (Map.Entry<String, Object> field : customFields.entrySet()) {
                        custom.put(field.getKey(), field.getValue());
                    }
                    report.put("customFields", custom);
                }
                Location location = LocationProvider.getInstance(context).getLastKnownLocation();
                // The location is attached only when a fix is known and the location flag allows
                // it.
                if (location != null && NetworkUtils.getLocationFlag(context)) {
                    report.put("location", LocationProvider.toJson(location));
                }
                if (sendLog(report.toString(), 0)) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    AppDatabase.store(context, "logConnectionIssue", report.toString());
                    if (listener != null) {
                        listener.onError("The report could not be sent now; it is kept and sent later.");
                    }
                }
            } catch (Exception e) {
                EDebug.l(e);
                if (listener != null) {
                    listener.onError(e.toString());
                }
            }
        }).start();
    }

    /**
     * Sends a report, trying again up to three times in all; true once the logger took it.
     */
    public boolean sendLog(String data, int attempt) {
        if (ApiClient.postLog(context, "logConnectionIssue", data)) {
            return true;
        }
        // Attempts are numbered 0, 1 and 2. A failure at 0 recurses with 1, a failure at 1
        // recurses with 2, and at 2 the check stops, so at most three posts are made.
        return attempt < 2 && sendLog(data, attempt + 1);
    }
}
