package com.bradania.android.sdk.Public;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

/**
 * The SDK's debug log: every line goes to logcat and, once {@link #initWritableLogs} has run, is
 * also appended to a log file in the app's files folder (started anew past 512 KB).
 */
public final class EDebug {
    private static final String TAG = "BradaniaSDK";
    private static volatile File logFile;

    private EDebug() {
    }

    public static void initWritableLogs(Context context) {
        if (logFile == null && context != null) {
            logFile = new File(context.getApplicationContext().getFilesDir(), "bradania-sdk.log");
        }
    }

    public static void l(String message) {
        Log.d(TAG, message);
        write(message);
    }

    public static void l(String format, Object... args) {
        l(String.format(Locale.US, format, args));
    }

    public static void l(Throwable e) {
        l(e, String.valueOf(e));
    }

    public static void l(Throwable e, String message) {
        Log.w(TAG, message, e);
        write(message + "\n" + Log.getStackTraceString(e));
    }

    private static synchronized void write(String line) {
        File file = logFile;
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, file.length() < 512 * 1024)) {
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (Exception ignored) {
        }
    }
}
