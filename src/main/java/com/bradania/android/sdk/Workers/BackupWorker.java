/*
 * Re-sends logs stored in the Room database and deletes each entry once its sender reports
 * success. Unless the run is forced through IS_FORCE_KEY or sendWithoutWifi is set, it stops when
 * not on Wi-Fi. Entries older than seven days are deleted unsent. The other logA,
 * logConnectionIssue, logC, logS, logW and logSdkDebug entries are sent one by one through their
 * own senders. logPassive entries are collected and uploaded as JSON arrays of up to batchSize. On
 * completion it stores LATEST_BACKUP_WORK_TIMESTAMP, which AlarmReceiver reads to space out runs.
 * Every path returns success, so WorkManager does not retry the job.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.bradania.android.sdk.Models.DebugCounters;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Room.AppDatabase;
import com.bradania.android.sdk.Room.LogDao;
import com.bradania.android.sdk.Room.LogEntry;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.core.speed.LogSValidator;
import com.bradania.android.sdk.core.wifi.LogWValidator;
import com.bradania.android.sdk.helpers.ConnectionIssueReporter;
import com.bradania.android.sdk.helpers.ForegroundModeHelper;
import com.bradania.android.sdk.probe.ProbeSender;
import com.bradania.android.sdk.speedtest.SpeedTestRunner;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accumulates logs that were not sent and sends them later
 */
public class BackupWorker extends Worker {


    /**
     * This is the number of passive entries per upload; 250 entries go out as batches of 100, 100
     * and 50.
     */
    public final int batchSize = 100;



    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public BackupWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        EDebug.initWritableLogs(appContext);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            EDebug.l("BackupWorker - STARTED");
            EventLogger.getInstance().logEvent(getApplicationContext(), EventLogger.EventType.BACKUP_WORKER_START, null);
            Data parameters = getInputData();
            // IS_FORCE_KEY defaults to false. AlarmReceiver enqueues this worker with no input
            // data, so those runs keep the Wi-Fi check.
            boolean force = parameters.getBoolean("IS_FORCE_KEY", false);

            boolean sendWithoutWiFi = AppSettings.getInstance(getApplicationContext()).sendWithoutWifi;
            if (!force && !sendWithoutWiFi) {
                if (!NetworkUtils.isConnectedWifi(getApplicationContext())) {
                    EDebug.l("! BackupWorker: isConnectedWifi == false");
                    // The job reports success rather than retry, and the entries stay in the
                    // database for a later run.
                    return Result.success();
                }
            }

            List<LogEntry> entries;
            LogDao dao = AppDatabase.getInstance(getApplicationContext()).logDao();
            // If loading every row runs out of memory, rows older than 7 days (604,800,000 ms) are
            // purged and the load is retried. A second failure purges rows older than 3 days
            // (259,200,000 ms). A third OutOfMemoryError reaches the outer Throwable catch, so the
            // run ends without saving its timestamp.
            try {
                entries = dao.getAll();
            } catch (OutOfMemoryError e) {

                dao.deleteOlderThan(System.currentTimeMillis() - 604800000);

                try {
                    entries = dao.getAll();
                } catch (OutOfMemoryError e2) {
                    dao.deleteOlderThan(System.currentTimeMillis() - 259200000);
                    entries = dao.getAll();
                }
            }


            ArrayList<LogEntry> passiveLogList = new ArrayList<>();
            EDebug.l("===== DATA FROM DB ======");
            for (LogEntry entry : entries) {
                EDebug.l(entry.timestamp + "|" + entry.type);
                long dif = System.currentTimeMillis() - entry.timestamp;
                // Any entry past 7 days is deleted unsent, whatever its type. Only logC, logS and
                // logPassive entries also bump a debug counter.
                if (dif > 604800000) {// 7 days in Millis
                    EDebug.l("Removing sample...");
                    DebugCounters.Counter counter = null;
                    String type = entry.type;
                    if (type.contentEquals("logC")) {
                        counter = DebugCounters.Counter.DB_CLEAR_LOG_C;
                    } else if (type.contentEquals("logS")) {
                        counter = DebugCounters.Counter.DB_CLEAR_LOG_S;
                    } else if (type.contentEquals("logPassive")) {
                        counter = DebugCounters.Counter.DB_CLEAR_LOG_PM;
                    }
                    if (counter != null) {
                        EventLogger.getInstance().incrementCounter(getApplicationContext(), counter);
                    }
                    dao.delete(new LogEntry[]{entry}); // DELETE

                    continue;
                }
                // In each per-type branch the sender returns a boolean, and the entry is deleted
                // only on true. Failed entries are retried on later runs until the 7-day purge
                // removes them, and entries of unlisted types are skipped until then too.
                if (entry.type.contentEquals("logA")) {
                    if (SpeedTestRunner.sendLog(getApplicationContext(), entry.data)) {
                        dao.delete(new LogEntry[]{entry}); // DELETE
                    }
                    continue;
                }
                if (entry.type.contentEquals("logConnectionIssue")) {
                    if (new ConnectionIssueReporter(getApplicationContext()).sendLog(entry.data, 0)) {
                        dao.delete(new LogEntry[]{entry}); // DELETE
                    }
                    continue;
                }
                if (entry.type.contentEquals("logC")) {
                    if (ProbeSender.sendLog(getApplicationContext(), entry.data)) {
                        dao.delete(new LogEntry[]{entry}); // DELETE
                    }
                    continue;
                }
                if (entry.type.contentEquals("logS")) {
                    if (LogSValidator.sendLog(getApplicationContext(), entry.data)) {
                        dao.delete(new LogEntry[]{entry}); // DELETE
                    }
                    continue;
                }
                if (entry.type.contentEquals("logW")) {
                    if (LogWValidator.sendLog(getApplicationContext(), entry.data)) {
                        dao.delete(new LogEntry[]{entry}); // DELETE
                    }
                    continue;
                }
                // Passive entries are only collected here; they are uploaded in batches after the
                // loop.
                if (entry.type.contentEquals("logPassive")) {
                    passiveLogList.add(entry);
                    continue;
                }
                if (entry.type.contentEquals("logSdkDebug")) {
                    boolean isOlderThan7days = System.currentTimeMillis() - entry.timestamp > 7 * 24 * 60 * 60 * 1000;
                    if (isOlderThan7days) {
                        dao.delete(new LogEntry[]{entry}); // DELETE
                        continue;
                    }
                    if (EventLogger.sendLog(entry.data)) {
                        dao.delete(new LogEntry[]{entry}); // DELETE
                    }
                    continue;
                }
            }
            EDebug.l("BackupWorker: passiveLogList size -> " + passiveLogList.size());
            // send passive measurements
            if (!passiveLogList.isEmpty()) {
                JSONArray arr = new JSONArray();
                List<LogEntry> toDelete = new ArrayList<>();
                for (int i = 0; i < passiveLogList.size(); i++) {

                    try {
                        // An entry whose data isn't valid JSON is logged and left out of both the
                        // array and the delete list. It therefore stays stored until the 7-day
                        // purge.
                        arr.put(new JSONObject(passiveLogList.get(i).data));
                        toDelete.add(passiveLogList.get(i));
                    } catch (JSONException e) {
                        EDebug.l(e);
                    }
                    // Flushes when i+1 is a multiple of batchSize or i is the last index. With 230
                    // entries, batches are sent at i = 99, 199 and 229.
                    if ((i + 1) % batchSize == 0 || i == passiveLogList.size() - 1) {
                        EDebug.l("BackupWorker:SENDING: i = " + i);
                        // A failed upload leaves that batch in the database. The array and delete
                        // list are reset either way, so the next batch starts empty.
                        if (PassiveWorker.sendToLogPM(getApplicationContext(), arr.toString())) {
                            dao.delete(toDelete.toArray(new LogEntry[0]));
                            EDebug.l("BackupWorker:SENT");

                            Bundle bundle = new Bundle();
                            bundle.putString("state", "BW_SENT_PM");
                            // Broadcasts the BW_SENT_PM state after each successful batch.
                            NetworkUtils.broadcastState(getApplicationContext(), bundle);

                        } else {
                            EDebug.l("@ BackupWorker: SENDING - FAILED!");
                        }
                        toDelete.clear();
                        arr = new JSONArray();
                    }
                }
            }

            PreferenceStore prefs = PreferenceStore.getInstance(getApplicationContext());
            // This line is reached only when the whole try body finishes, so an early Wi-Fi return
            // or an exception leaves the old timestamp in place. AlarmReceiver's one-hour test can
            // then pass again sooner.
            long currentTimeMillis = System.currentTimeMillis();
            EDebug.l("PREF:setLatestBackupWorkerTimestamp: %d", currentTimeMillis);
            prefs.putLong("LATEST_BACKUP_WORK_TIMESTAMP", currentTimeMillis);
            EDebug.l("BackupWorker - FINISHED");
        } catch (Throwable throwable) {
            EDebug.l(throwable);
        }

        return Result.success();
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // Completes at once with the helper's ForegroundInfo, built with 2 where AkamaiWorker
        // passes 1.
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(ForegroundModeHelper.foregroundInfo(getApplicationContext(), 2)));
    }

}
