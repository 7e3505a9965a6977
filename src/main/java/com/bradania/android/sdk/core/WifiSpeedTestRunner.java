package com.bradania.android.sdk.core;

import android.content.Context;
import android.os.Bundle;

import com.bradania.android.sdk.Public.WifiSpeedTestListener;
import com.bradania.android.sdk.core.wifi.LogWValidator;
import com.bradania.android.sdk.utils.NetworkUtils;

/**
 * Starts Wi-Fi speed tests on a thread of their own, one at a time, and tells the SDK's receivers
 * (WST_STARTED, WST_FINISHED) so that passive measurements pause meanwhile.
 */
public final class WifiSpeedTestRunner {
    public static volatile LogWValidator instance;
    public static volatile WifiSpeedTestListener listener;

    private WifiSpeedTestRunner() {
    }

    /**
     * Defaults: 60 seconds, one sample a second.
     */
    public static synchronized void start(Context context, Integer executionTime, Double interval) {
        if (instance != null) {
            return;
        }
        if (!NetworkUtils.isConnectedWifi(context)) {
            if (listener != null) {
                listener.onError("Not connected to Wi-Fi");
            }
            return;
        }
        LogWValidator test = new LogWValidator(context, listener);
        instance = test;
        new Thread(() -> {
            state(context, "WST_STARTED");
            try {
                test.run(executionTime != null ? executionTime : 60, interval != null ? interval : 1.0);
            } finally {
                instance = null;
                state(context, "WST_FINISHED");
            }
        }).start();
    }

    private static void state(Context context, String state) {
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        NetworkUtils.broadcastState(context, bundle);
    }
}
