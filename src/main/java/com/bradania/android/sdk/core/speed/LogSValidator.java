/*
 * Measures a connection in three phases on the calling thread: the average latency of one-byte
 * requests, then download and upload throughput, each over a fixed time window. It then builds a
 * JSON result that is posted, or stored under logS when posting fails. download and latency are
 * shared: LogWValidator measures its samples with download, and bestServer probes every listed
 * server with latency. The transfer loops poll stopRequested so another thread can cut a test
 * short. listener is volatile so it may be swapped or cleared while the test runs.
 */
package com.bradania.android.sdk.core.speed;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.io.InputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One speed test (BradaniaSDK.SpeedTest): latency, then download and upload throughput against a
 * server, for the durations of the options. Its result goes to the listener and, as a logS result,
 * to the logger (kept for the backup worker when it can't be sent).
 */
public class LogSValidator {
    /**
     * One mebibyte: the size asked of the download endpoint and the size of each upload body.
     */
    private static final int CHUNK_BYTES = 1024 * 1024;

    public volatile boolean stopRequested = false;
    public volatile SpeedTestListener listener;
    private final Context context;

    public LogSValidator(Context context, SpeedTestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs on the calling thread; the download and upload URLs default to the server's.
     */
    public void run(Server server, String downloadUrl, String uploadUrl, SpeedTestOptions options) {
        if (options == null) {
            options = new SpeedTestOptions();
        }
        if (server != null) {
            // The host is joined to the path with no separator added, and a URL given explicitly
            // is used instead of the one built from the server.
            downloadUrl = downloadUrl != null ? downloadUrl : server.host + "download?bytes=" + CHUNK_BYTES;
            uploadUrl = uploadUrl != null ? uploadUrl : server.host + "upload";
        }
        // Copied to a local before each use, so clearing the field from another thread can't slip
        // between the null check and the call.
        SpeedTestListener listener = this.listener;
        if (downloadUrl == null || uploadUrl == null) {
            if (listener != null) {
                listener.onTestError("No speed test server");
            }
            return;
        }
        if (listener != null) {
            listener.onTestStarted(server);
        }
        try {
            OkHttpClient client = ApiClient.getInstance().httpClient;
            double ping = 0;
            for (int i = 0; i < options.pingCount; i++) {
                ping += latency(client, downloadUrl);
            }
            // The divisor is at least 1, so a pingCount of 0 gives a ping of 0 instead of NaN. For
            // example, pings of 40, 50 and 60 ms average to 50.
            ping /= Math.max(1, options.pingCount);
            double download = download(client, downloadUrl, options.downloadSeconds * 1000L);
            double upload = upload(client, uploadUrl, options.uploadSeconds * 1000L);
            // A stop during either transfer ends here as an error: nothing is posted or stored,
            // and the listener gets onTestError.
            if (stopRequested) {
                throw new InterruptedException("Test interrupted");
            }
            JSONObject result = new JSONObject()
                    .put("uniqueId", PreferenceStore.getInstance(context).getUniqueId())
                    .put("server", server != null ? server.name : downloadUrl)
                    .put("pingMs", ping)
                    .put("downloadMbps", download)
                    .put("uploadMbps", upload)
                    .put("mobile", NetworkUtils.isMobileNetwork(context))
                    .put("time", System.currentTimeMillis());
            if (!sendLog(context, result.toString())) {
                AppDatabase.store(context, "logS", result.toString());
            }
            listener = this.listener;
            if (listener != null) {
                listener.onTestFinished(ping, download, upload);
            }
        } catch (Exception e) {
            EDebug.l(e);
            listener = this.listener;
            if (listener != null) {
                listener.onTestError(e.toString());
            }
        }
    }

    /**
     * Milliseconds a one-byte request takes.
     */
    public static long latency(OkHttpClient client, String url) throws Exception {
        long start = System.currentTimeMillis();
        // Any bytes= count in the URL is forced to 1, so the timing covers a round trip, not a
        // transfer. The body is read fully so the whole response is counted.
        try (Response response = client.newCall(new Request.Builder().url(url.replaceAll("bytes=\\d+", "bytes=1")).build()).execute()) {
            response.body().bytes();
        }
        return System.currentTimeMillis() - start;
    }

    /**
     * Mbit/s of repeated downloads of [url] for [millis] ms.
     */
    public double download(OkHttpClient client, String url, long millis) throws Exception {
        long start = System.currentTimeMillis();
        long bytes = 0;
        byte[] buffer = new byte[16 * 1024];
        // The clock is checked only between requests, so the last response is read to its end and
        // may run past millis. The rate still uses the real elapsed time.
        while (!stopRequested && System.currentTimeMillis() - start < millis) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                 InputStream in = response.body().byteStream()) {
                int n;
                // read returns -1 at the end of the stream, and the stop check here lets a long
                // body be abandoned.
                while (!stopRequested && (n = in.read(buffer)) > 0) {
                    bytes += n;
                }
            }
        }
        return mbps(bytes, System.currentTimeMillis() - start);
    }

    private double upload(OkHttpClient client, String url, long millis) throws Exception {
        long start = System.currentTimeMillis();
        long bytes = 0;
        // The body is built once and sent again with every POST.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), new byte[CHUNK_BYTES]);
        while (!stopRequested && System.currentTimeMillis() - start < millis) {
            try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                if (response.isSuccessful()) {
                    // Only accepted uploads count. A failed response still uses up time, which
                    // lowers the rate.
                    bytes += CHUNK_BYTES;
                }
            }
        }
        return mbps(bytes, System.currentTimeMillis() - start);
    }

    static double mbps(long bytes, long millis) {
        // Bits per millisecond divided by 1000 gives Mbit/s. For example, 12,500,000 bytes in
        // 10,000 ms is 100,000,000 bits / 10,000 / 1000 = 10. A zero or negative span returns 0.
        return millis <= 0 ? 0 : bytes * 8.0 / millis / 1000.0;
    }

    /**
     * The server with the lowest latency of those the SDK's server lists, or null.
     */
    public static Server bestServer() {
        Server best = null;
        try {
            List<Server> servers = ApiClient.getInstance().apiService.getServers().execute().body();
            if (servers != null) {
                for (Server server : servers) {
                    try {
                        server.latencyMs = latency(ApiClient.getInstance().httpClient, server.host + "download?bytes=1");
                        // Ties keep the earlier server. Unreachable servers are logged and
                        // skipped, so null means the list was missing, empty or failed to load, or
                        // no server answered.
                        if (best == null || server.latencyMs < best.latencyMs) {
                            best = server;
                        }
                    } catch (Exception e) {
                        EDebug.l("SpeedTest: " + server + " not reached: " + e);
                    }
                }
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
        return best;
    }

    /**
     * The search runs on a new thread, and the listener is called on that thread, not on the main
     * thread.
     */
    public static void findBestServer(Context context, SpeedTestListener.GetBestServer listener) {
        new Thread(() -> {
            Server server = bestServer();
            if (server != null) {
                listener.onBestServer(server);
            } else {
                listener.onError("No speed test server reached");
            }
        }).start();
    }

    public static boolean sendLog(Context context, String data) {
        return ApiClient.postLog(context, "logS", data);
    }
}
