package com.bradania.android.sdk.core;

import android.content.Context;

import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.core.speed.LogSValidator;

/**
 * Starts speed tests on a thread of their own, one at a time: a start while one runs is ignored.
 */
public final class SpeedTestController {
    public static volatile LogSValidator instance;
    public static volatile SpeedTestListener listener;

    private SpeedTestController() {
    }

    /**
     * Without a server, the best one is looked for first.
     */
    public static void start(Context context, Server server, SpeedTestOptions options) {
        run(context, server, null, null, options);
    }

    public static void startWithUrls(Context context, String downloadUrl, String uploadUrl, SpeedTestOptions options) {
        run(context, null, downloadUrl, uploadUrl, options);
    }

    private static synchronized void run(Context context, Server server, String downloadUrl, String uploadUrl, SpeedTestOptions options) {
        if (instance != null) {
            return;
        }
        LogSValidator test = new LogSValidator(context, listener);
        instance = test;
        new Thread(() -> {
            try {
                Server target = server == null && downloadUrl == null ? LogSValidator.bestServer() : server;
                test.run(target, downloadUrl, uploadUrl, options);
            } finally {
                instance = null;
            }
        }).start();
    }
}
