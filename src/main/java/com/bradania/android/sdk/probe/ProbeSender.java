/*
 * Builds a JSON record from a probe message (device id, category, text and the current time) on a
 * new background thread. An urgent record is posted to the logger at once; a non-urgent record, or
 * one whose post fails, is stored in the local database under "logC" for later sending. The
 * optional callback then learns on that same thread whether the record went out.
 */
package com.bradania.android.sdk.probe;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.LogEntry;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.utils.PreferenceStore;

import org.json.JSONObject;

/**
 * Sends probe messages as logC results: an urgent one at once (kept when it can't be sent), the
 * others kept for the backup worker.
 */
public final class ProbeSender {

    public interface Callback {
        void onSent(boolean sent);
    }

    private ProbeSender() {
    }

    public static void send(Context context, ProbeMessage message, Callback callback) {
        Context app = context.getApplicationContext();
        // The callback runs on this worker thread, not the caller's. If building or storing the
        // record throws, sent stays false and the callback still reports false.
        new Thread(() -> {
            boolean sent = false;
            try {
                String data = new JSONObject()
                        .put("uniqueId", PreferenceStore.getInstance(app).getUniqueId())
                        .put("category", message.category)
                        .put("message", message.message)
                        .put("time", System.currentTimeMillis())
                        .toString();
                // Short-circuit: a non-urgent message never reaches sendLog, so it is only stored.
                sent = message.urgent && sendLog(app, data);
                if (!sent) {
                    AppDatabase.getInstance(app).logDao().insert(new LogEntry("logC", data));
                }
            } catch (Exception e) {
                EDebug.l(e);
            }
            if (callback != null) {
                callback.onSent(sent);
            }
        }).start();
    }

    public static boolean sendLog(Context context, String data) {
        return ApiClient.postLog(context, "logC", data);
    }
}
