package com.bradania.android.sdk.Public;

/**
 * Outcome of the video test: time to start playing and the rate the video came in at.
 */
public interface YouTubeTestListener {
    void onFinished(long startupMs, double kbps);

    void onError(String error);
}
