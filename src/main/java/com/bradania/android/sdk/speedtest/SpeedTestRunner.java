/*
 * Runs one network test from a job's Bundle on a background thread. It splits the address into
 * host and path and waits the optional sleep. It then times up to pingCount TCP connects within
 * pingDeadline seconds, and afterwards sends a raw HTTP GET (over TLS for https) and counts the
 * bytes read for up to testDuration seconds. The result is posted as JSON or stored locally, and
 * the exit callback reports error true whenever any step throws.
 */
package com.bradania.android.sdk.speedtest;

import android.content.Context;
import android.os.Bundle;

import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A job's test (AkamaiWorker): TCP pings to a host, then a download from it over a socket of its
 * own for the test's duration. "host" may carry a path ("example.net/file"). The result, a logA
 * result, goes to the logger (kept for the backup worker when it can't be sent); on mobile data
 * the megabytes used are counted against the monthly limit.
 */
public class SpeedTestRunner {

    public interface ExitCallback {
        void onExit(boolean error);
    }

    /**
     * Called exactly once per start, on the worker thread, after the test has ended or failed.
     */
    private final ExitCallback callback;

    public SpeedTestRunner(ExitCallback callback) {
        this.callback = callback;
    }

    public void start(Context context, Bundle params) {
        new Thread(() -> {
            // Starts true so that an exception anywhere in run, including a missing host, reaches
            // the callback as an error.
            boolean error = true;
            try {
                run(context, params);
                error = false;
            } catch (Exception e) {
                EDebug.l(e, "SpeedTestRunner: " + e);
            }
            callback.onExit(error);
        }).start();
    }

    private void run(Context context, Bundle params) throws Exception {
        String protocol = params.getString("protocol", "http");
        String address = params.getString("host");
        if (address == null) {
            throw new IllegalArgumentException("no host");
        }
        // Everything before the first slash is the host and the rest is the path:
        // "example.net/file/a" gives host "example.net" and path "/file/a"; an address with no
        // slash gets path "/".
        String host = address.contains("/") ? address.substring(0, address.indexOf('/')) : address;
        String path = address.contains("/") ? address.substring(address.indexOf('/')) : "/";
        // An explicit "port" extra wins; otherwise https uses 443 and any other protocol uses 80.
        int port = params.getInt("port", protocol.equals("https") ? 443 : 80);
        NetworkUtils.sleep(params.getInt("sleep", 0));

        JSONArray pings = new JSONArray();
        // With the defaults, at most 5 pings run within 10 seconds, and the loop stops at
        // whichever limit comes first.
        long pingEnd = System.currentTimeMillis() + params.getInt("pingDeadline", 10) * 1000L;
        for (int i = 0; i < params.getInt("pingCount", 5) && System.currentTimeMillis() < pingEnd; i++) {
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), params.getInt("pingTimeout", 1000));
                pings.put(System.currentTimeMillis() - start);
            } catch (Exception e) {
                // A failed or timed-out connect is recorded as -1, so the array holds one entry
                // per attempt.
                pings.put(-1);
            }
            NetworkUtils.sleep(params.getInt("pingSleep", 200));
        }

        long duration = params.getInt("testDuration", 10) * 1000L;
        long bytes = 0;
        long start = System.currentTimeMillis();
        // For https the socket comes from the default SSLSocketFactory unconnected; the TLS
        // handshake happens on the first write after connect.
        try (Socket socket = protocol.equals("https") ? SSLSocketFactory.getDefault().createSocket() : new Socket()) {
            socket.setTcpNoDelay(params.getBoolean("tcpNoDelay", true));
            socket.connect(new InetSocketAddress(host, port), 10000);
            // The read timeout equals the whole test length, so a read that gets no data for that
            // long throws and the test ends as an error.
            socket.setSoTimeout((int) duration);
            OutputStream out = socket.getOutputStream();
            // "Connection: close" makes the server end the stream after the body, so read returns
            // -1 and the loop stops before the deadline on small files.
            out.write(("GET " + path + " HTTP/1.1\r\nHost: " + host + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            // The byte count includes the HTTP response headers as well as the body.
            while (System.currentTimeMillis() - start < duration && (n = in.read(buffer)) > 0) {
                bytes += n;
            }
        }
        // Clamped to at least 1 ms so the rate below never divides by zero; the time includes
        // connect, handshake and request.
        long elapsed = Math.max(1, System.currentTimeMillis() - start);
        PreferenceStore store = PreferenceStore.getInstance(context);
        // Only mobile-network tests count, added as megabytes to a running total: 5,242,880 bytes
        // adds 5.0.
        if (NetworkUtils.isMobileNetwork(context)) {
            store.putFloat("SPROBE_USED_MB_MOBILE_CONNECTION_KEY_1",
                    store.getFloat("SPROBE_USED_MB_MOBILE_CONNECTION_KEY_1", 0F) + bytes / 1048576F);
        }
        JSONObject result = new JSONObject()
                .put("uniqueId", store.getUniqueId())
                .put("host", host)
                .put("port", port)
                .put("city", params.getString("city"))
                .put("pings", pings)
                .put("bytes", bytes)
                .put("downloadMbps", bytes * 8.0 / elapsed / 1000.0)
                .put("time", System.currentTimeMillis());
        // Bytes per millisecond times 8 then divided by 1000 gives megabits per second: 12,500,000
        // bytes in 10,000 ms is 100,000,000 bits over 10,000 ms, which gives 10 Mbps.
        if (!sendLog(context, result.toString())) {
            AppDatabase.store(context, "logA", result.toString());
        }
    }

    public static boolean sendLog(Context context, String data) {
        return ApiClient.postLog(context, "logA", data);
    }
}
