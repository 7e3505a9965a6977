/*
 * Samples Wi-Fi download throughput again and again until the execution time ends, pairing each
 * sample with the signal strength and link speed read right after it. It then posts the samples
 * and their average, or stores them under logW when posting fails. The server is the
 * lowest-latency one from LogSValidator.bestServer, and each sample is a LogSValidator download
 * over one interval. Any failure, including no reachable server, goes to the listener's onError
 * instead of a result.
 */
package com.bradania.android.sdk.core.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.WifiSpeedTestListener;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.core.speed.LogSValidator;
import com.bradania.android.sdk.utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Wi-Fi speed test (BradaniaSDK.WifiSpeedTest): for the execution time, one sample per
 * interval of download throughput with the Wi-Fi signal and link speed. Its result goes to the
 * listener and, as a logW result, to the logger (kept for the backup worker when it can't be sent).
 */
public class LogWValidator {
    public volatile boolean stopRequested = false;
    public volatile WifiSpeedTestListener listener;
    private final Context context;

    public LogWValidator(Context context, WifiSpeedTestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void run(int executionSeconds, double intervalSeconds) {
        try {
            Server server = LogSValidator.bestServer();
            if (server == null) {
                throw new IllegalStateException("No speed test server reached");
            }
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // This meter's own stopRequested is never set, so stopping this test takes effect only
            // between samples, after the current download window ends.
            LogSValidator meter = new LogSValidator(context, null);
            JSONArray samples = new JSONArray();
            double total = 0;
            // Each sample lasts about one interval, so 60 seconds at 1.0 gives roughly 60 samples,
            // and fewer when downloads run past their window.
            long end = System.currentTimeMillis() + executionSeconds * 1000L;
            while (!stopRequested && System.currentTimeMillis() < end) {
                // The interval is truncated to whole milliseconds, so 0.5 s becomes 500 ms.
                double mbps = meter.download(ApiClient.getInstance().httpClient, server.host + "download?bytes=262144", (long) (intervalSeconds * 1000));
                WifiInfo info = wifi.getConnectionInfo();
                samples.put(new JSONObject().put("mbps", mbps).put("rssi", info.getRssi()).put("linkSpeed", info.getLinkSpeed()));
                total += mbps;
                WifiSpeedTestListener listener = this.listener;
                if (listener != null) {
                    listener.onSample(mbps, info.getRssi(), info.getLinkSpeed());
                }
            }
            // A stop before the first sample gives an average of 0 instead of a division by zero.
            // Unlike LogSValidator, a stopped run still posts and reports what it gathered.
            double average = samples.length() == 0 ? 0 : total / samples.length();
            JSONObject result = new JSONObject()
                    .put("uniqueId", PreferenceStore.getInstance(context).getUniqueId())
                    .put("server", server.name)
                    .put("averageMbps", average)
                    .put("samples", samples)
                    .put("time", System.currentTimeMillis());
            if (!sendLog(context, result.toString())) {
                AppDatabase.store(context, "logW", result.toString());
            }
            WifiSpeedTestListener listener = this.listener;
            if (listener != null) {
                listener.onFinished(average);
            }
        } catch (Exception e) {
            EDebug.l(e);
            WifiSpeedTestListener listener = this.listener;
            if (listener != null) {
                listener.onError(e.toString());
            }
        }
    }

    public static boolean sendLog(Context context, String data) {
        return ApiClient.postLog(context, "logW", data);
    }
}
