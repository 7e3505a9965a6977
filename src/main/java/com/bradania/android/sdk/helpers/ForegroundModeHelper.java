/*
 * Runs one background thread that starts a passive measurement session, sleeps ten minutes and
 * repeats until the thread is interrupted. It also builds the ongoing, low-importance notification
 * for a worker running in the foreground. start launches no second thread while the stored one is
 * alive, and the loop ends only when workerThread is interrupted.
 */
package com.bradania.android.sdk.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;

import com.bradania.android.sdk.BradaniaSDK;
import com.bradania.android.sdk.Public.EDebug;

/**
 * Foreground mode (BradaniaSDK.Probe.startForegroundMode): while its thread runs, a passive
 * measurement session is started every ten minutes. Also the notification a worker shows when it
 * runs in the foreground.
 */
public final class ForegroundModeHelper {
    private static final ForegroundModeHelper instance = new ForegroundModeHelper();
    private static final String CHANNEL = "bradania_sdk";

    /**
     * Volatile so that a thread other than the one that called start can read it and interrupt it.
     */
    public volatile Thread workerThread;

    private ForegroundModeHelper() {
    }

    public static ForegroundModeHelper getInstance() {
        return instance;
    }

    public synchronized void start(Context context) {
        if (workerThread != null && workerThread.isAlive()) {
            return;
        }
        EDebug.l("ForegroundModeHelper::start()");
        workerThread = new Thread(() -> {
            try {
                // An interrupt during the sleep throws and is caught below. One that arrives while
                // a session starts is seen by this check on the next pass.
                while (!Thread.currentThread().isInterrupted()) {
                    BradaniaSDK.Probe.startPassiveWorkerOnce(context);
                    Thread.sleep(10 * 60 * 1000L);
                }
            } catch (InterruptedException e) {
                EDebug.l("ForegroundModeHelper: stopped");
            }
        });
        workerThread.start();
    }

    public static ForegroundInfo foregroundInfo(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists only updates it, so this call can repeat each
        // time a worker enters the foreground.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Pruebas de red", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle("Prueba de red en curso")
                .setOngoing(true)
                .build();
        return new ForegroundInfo(id, notification);
    }
}
