package com.bradania.android.sdk.core;

import android.content.Context;

import com.bradania.android.sdk.Public.EDebug;

/**
 * Writes an uncaught exception to the SDK's log, then hands it to the handler that was in place.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public CrashHandler(Context context) {
        EDebug.initWritableLogs(context);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        EDebug.l(e, "### CRASH in " + thread.getName() + " ###");
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
