/*
 * Keeps a self-rearming one-shot wake-up alarm and uses each delivery to start background jobs.
 * scheduleAlarm cancels the pending alarm, enables BootReceiver, and sets an RTC_WAKEUP alarm
 * after a per-package interval taken from config, or 30 minutes by default. onReceive runs only
 * while the PreferenceStore flag is enabled. It enqueues one-time PassiveWorker, ConfigWorker and
 * BackupWorker requests when none of that kind is scheduled and enough time has passed since the
 * timestamp each stores in PreferenceStore. It then calls scheduleAlarm, which is what makes the
 * alarm recur. Each job block catches its own exceptions, so one failure stops neither the other
 * jobs nor the re-arming.
 */
package com.bradania.android.sdk.Workers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bradania.android.sdk.BroadcastReceivers.BootReceiver;
import com.bradania.android.sdk.Models.Config.AlarmWakeupIntervalPerApp;
import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * When alarmEnabled is false this returns before cancelling anything, so an alarm that is
     * already pending stays set.
     */
    public static void scheduleAlarm(Context context) {
        //Checking permission
        if (!AppSettings.getInstance(context).alarmEnabled) {
            EDebug.l("AlarmReceiver::setAlarm: Alarm - permission denied");

            return;
        }
        // Cancel existing alarm
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            // This cancel intent uses the same component, action and request code 0 as the one set
            // below, so the resulting PendingIntent matches the existing one and cancel removes
            // it.
            Intent cancelIntent = new Intent(context, AlarmReceiver.class);
            cancelIntent.setAction("com.bradania.android.action.ALARM");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            manager.cancel(pendingIntent);
        }

        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Enables the BootReceiver component in the package manager, and the setting persists.
        // DONT_KILL_APP keeps the running process alive while the state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // Set new alarm
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.bradania.android.action.ALARM");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Config config = ConfigLoader.getConfig(context, null);
            // The default is 1,800,000 ms. A config value is read as seconds, so 900 gives 900,000
            // ms. The null checks walk each level of the config, and any missing level keeps the
            // default.
            long interval = 30 * 60 * 1000L;
            if (config != null && config.getSettings() != null && config.getSettings().getGeneral() != null &&
                    config.getSettings().getGeneral().getPackageAlarmWakeupInterval(context.getPackageName()) != null &&
                    config.getSettings().getGeneral().getPackageAlarmWakeupInterval(context.getPackageName()).getValue() != null) {
                AlarmWakeupIntervalPerApp alarmWakeupIntervalPerApp = config.getSettings().getGeneral().getPackageAlarmWakeupInterval(context.getPackageName());
                interval = alarmWakeupIntervalPerApp.getValue() * 1000L;
            }
            EDebug.l("AlarmReceiver::setAlarm(): wakeUpInterval: " + interval);
            // The alarm fires once at now + interval. Repetition comes only from onReceive calling
            // scheduleAlarm again.
            alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + interval, pendingIntent);
        } catch (Exception e) {
            EDebug.l(e);
        }
        EDebug.l("AlarmReceiver::setRepeating()");
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Returning here also skips the scheduleAlarm call at the end, so the alarm chain stops
        // until scheduleAlarm is called again.
        if (!PreferenceStore.getInstance(ctx).isEnabled()) {
            return;
        }
        EDebug.initWritableLogs(ctx);
        EDebug.l("AlarmReceiver:" + intent.toString());
        // The application context is used for WorkManager and preferences because it outlives this
        // broadcast.
        Context context = ctx.getApplicationContext();

        EventLogger.getInstance().logEvent(context, EventLogger.EventType.ALARM_RECEIVER_START, null);

        // PASSIVE WORKER
        try {
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            EDebug.l("PREF:getLatestPassiveWorkerStartTimestamp");
            long lat = prefs.getLong("LATEST_START_PASSIVE_WORK_TIMESTAMP", 0L);
            // Skips the job if either the periodic or the one-time tag already has work scheduled.
            // Otherwise it runs once more than 1,500,000 ms (25 minutes) have passed since the
            // stored start time. The default of 0 means a fresh install always passes the time
            // test.
            if (!NetworkUtils.isWorkScheduled(context, "PASSIVE_WORKER")
                    && !NetworkUtils.isWorkScheduled(context, "PASSIVE_WORKER_ONE_TIME")
                    && (System.currentTimeMillis() - lat) > 1500000L) {

                // The request carries IS_FORCE_KEY=true, which marks this run as forced for
                // PassiveWorker.
                Data input = new Data.Builder().putBoolean("IS_FORCE_KEY", true).build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PassiveWorker.class)
                        .setInputData(input)
                        .addTag("PASSIVE_WORKER_ONE_TIME")
                        .build();
                // Cancelling by tag and then enqueueing uniquely with REPLACE both clear any
                // earlier one-time request before the new one is queued.
                WorkManager.getInstance(context).cancelAllWorkByTag("PASSIVE_WORKER_ONE_TIME");
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "PASSIVE_WORKER_ONE_TIME",
                        ExistingWorkPolicy.REPLACE,
                        request);
                EDebug.l("! AlarmReceiver::onReceive(): PassiveWorker STARTED by ALARM");
            } else {
                EDebug.l("! AlarmReceiver::onReceive(): PassiveWorker SKIPPED by ALARM");
            }
        } catch (Exception e) {
            EDebug.l(e);
        }

        // CONFIG WORKER
        try {
            long lastConfigLoadTimestamp = PreferenceStore.getInstance(context).getLong("LATEST_CONFIG_WORK_TIMESTAMP", 0L);
            // Uses the same 25-minute window, measured against LATEST_CONFIG_WORK_TIMESTAMP.
            if (!NetworkUtils.isWorkScheduled(context, "CONFIG_COMMAND_WORKER")
                    && !NetworkUtils.isWorkScheduled(context, "CONFIG_COMMAND_WORKER_ONE_TIME")
                    && (System.currentTimeMillis() - lastConfigLoadTimestamp) > 1500000L) {

                // jobVersion is a static field on ConfigWorker, so it is set before enqueueing and
                // is shared by the whole process.
                ConfigWorker.jobVersion = 1;
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ConfigWorker.class)
                        .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                        .build();
                WorkManager.getInstance(context).cancelAllWorkByTag("CONFIG_COMMAND_WORKER_ONE_TIME");
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "CONFIG_COMMAND_WORKER_ONE_TIME",
                        ExistingWorkPolicy.REPLACE,
                        request);
                EDebug.l("! AlarmReceiver::onReceive(): ConfigWorker STARTED by ALARM");
            } else {
                EDebug.l("! AlarmReceiver::onReceive(): ConfigWorker SKIPPED by ALARM");
            }
        } catch (Exception e) {
            EDebug.l(e);
        }

        // BACKUP WORKER
        try {
            PreferenceStore prefs = PreferenceStore.getInstance(context);
            EDebug.l("PREF:getLatestBackupWorkerTimestamp");
            long lat = prefs.getLong("LATEST_BACKUP_WORK_TIMESTAMP", 0L);
            // Backup needs a longer gap of 3,600,000 ms (one hour) since
            // LATEST_BACKUP_WORK_TIMESTAMP, and also an active Wi-Fi connection. No input data is
            // attached, so BackupWorker's IS_FORCE_KEY stays false.
            if (!NetworkUtils.isWorkScheduled(context, "BackupWorker")
                    && !NetworkUtils.isWorkScheduled(context, "BackupWorker_ONE_TIME")
                    && (System.currentTimeMillis() - lat) > 3600000L
                    && NetworkUtils.isConnectedWifi(context)) {

                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BackupWorker.class)
                        .addTag("BackupWorker_ONE_TIME")
                        .build();
                WorkManager.getInstance(context).cancelAllWorkByTag("BackupWorker_ONE_TIME");
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "BackupWorker_ONE_TIME",
                        ExistingWorkPolicy.REPLACE,
                        request);
                EDebug.l("! AlarmReceiver::onReceive(): BackupWorker STARTED by ALARM");
            } else if ((System.currentTimeMillis() - lat) <= 3600000L) {
                EDebug.l("! AlarmReceiver::onReceive(): BackupWorker SKIPPED by ALARM [BW_false_interval]");

            } else if (!NetworkUtils.isConnectedWifi(context)) {
                EDebug.l("! AlarmReceiver::onReceive(): BackupWorker SKIPPED by ALARM [BW_wifi_not_connected1]");
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
        // Re-arms the alarm even when every job block above threw.
        scheduleAlarm(context);
    }
}
