package com.bradania.android.sdk.Public;

/**
 * Progress of a Wi-Fi speed test: one sample per interval, then the average.
 */
public interface WifiSpeedTestListener {
    void onSample(double downloadMbps, int rssi, int linkSpeedMbps);

    void onFinished(double averageMbps);

    void onError(String error);
}
