package com.bradania.android.sdk.Public;

/**
 * Progress of a speed test (BradaniaSDK.SpeedTest).
 */
public interface SpeedTestListener {
    void onTestStarted(Server server);

    void onTestFinished(double pingMs, double downloadMbps, double uploadMbps);

    void onTestError(String error);

    /**
     * Answer of BradaniaSDK.SpeedTest.getBestServer: the server with the lowest latency.
     */
    interface GetBestServer {
        void onBestServer(Server server);

        void onError(String error);
    }
}
