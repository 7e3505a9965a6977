/*
 * Measures video start-up time and download rate with one HTTP GET of the cached config's
 * videoTestUrl through the shared OkHttp client. Start-up is the time until the first read of the
 * body returns. The rest of the body is read in 16 KB chunks until it ends or 30 seconds have
 * passed since the request. Results and errors both go to the listener on the calling thread.
 */
package com.bradania.android.sdk;

import android.content.Context;

import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.YouTubeTestListener;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.utils.ConfigLoader;

import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The video test: fetches the config's test video as a player would, timing the start (first
 * bytes of the video) and the rate the rest comes in at, for at most 30 seconds.
 */
class YoutubeTestTask implements Runnable {
    private final Context context;
    private final YouTubeTestListener listener;

    YoutubeTestTask(Context context, YouTubeTestListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        Config config = ConfigLoader.getCachedConfig(context);
        if (config == null || config.videoTestUrl == null) {
            listener.onError("No test video.");
            return;
        }
        long start = System.currentTimeMillis();
        try (Response response = ApiClient.getInstance().httpClient.newCall(new Request.Builder().url(config.videoTestUrl).build()).execute();
             InputStream in = response.body().byteStream()) {
            byte[] buffer = new byte[16 * 1024];
            int n = in.read(buffer);
            long startup = System.currentTimeMillis() - start;
            long bytes = Math.max(0, n);
            // The limit is checked only between reads, so a stalled read can run past 30 s, up to
            // the client's read timeout.
            while (n > 0 && System.currentTimeMillis() - start < 30000) {
                n = in.read(buffer);
                // Math.max keeps the -1 returned at end of stream out of the byte count.
                bytes += Math.max(0, n);
            }
            long elapsed = Math.max(1, System.currentTimeMillis() - start);
            // Bytes × 8 over milliseconds gives kbit/s: 3,750,000 bytes in 10,000 ms gives 3000.
            // elapsed is at least 1 ms, so the division never meets zero.
            listener.onFinished(startup, bytes * 8.0 / elapsed);
        } catch (Exception e) {
            EDebug.l(e);
            listener.onError(e.toString());
        }
    }
}
