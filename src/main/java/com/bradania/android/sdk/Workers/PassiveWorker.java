/*
 * Runs one time-limited passive measurement session as a foreground WorkManager job. It first
 * checks permissions, location access, whether more data is needed, config and battery. It then
 * binds to the highest-versioned service that answers the start action and polls it every ten
 * seconds until the time limit passes or the binding drops. ServiceBinding fills in the worker's
 * messengers and bound flag when the connection arrives, ServiceHandler marks the service alive on
 * replies, and StateReceiver can rewrite the shared static session limits from broadcasts. A
 * static helper posts encoded log data to a logger endpoint and reports whether the reply was HTTP
 * 200.
 */
package com.bradania.android.sdk.Workers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.content.ContextCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.collector.AggressiveLocationChecker;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.core.CrashHandler;
import com.bradania.android.sdk.helpers.ForegroundModeHelper;
import com.bradania.android.sdk.encoding.PayloadEncoder;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.CountryResolver;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;
import com.bradania.android.sdk.api.ApiClient;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PassiveWorker extends Worker {

    /**
     * Session limits are in seconds and static, so values set from config or by StateReceiver stay
     * in effect for later workers in the same process until something overwrites them.
     */
    public static int maxSessionTime = 540; // 9 min (default)
    public static int maxSessionTimeCharging = 540; // 9 min (default)
    /**
     * Size cap in megabytes, replaced from the passive measurement config whenever that section is
     * present.
     */
    public static float maxSendLimitMB = 100.0F;

    /**
     * Set in doWork to a ServiceBinding; doWork's tail and onStopped both unbind with it and catch
     * the failure if no bind happened.
     */
    public ServiceConnection serviceConnection;
    /**
     * Filled by ServiceBinding on connect and cleared on disconnect; each send through it here or
     * in StateReceiver sits inside a catch block.
     */
    public Messenger serviceMessenger = null;
    public Messenger replyMessenger = null;
    public boolean isServiceBound;
    /**
     * Volatile because ServiceHandler writes it on the handler's looper thread while doWork reads
     * it on the worker thread.
     */
    public volatile boolean isRunning = false;


    /**
     * Enables writable logs before any doWork call so every later log line can be stored.
     */
    public PassiveWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        EDebug.initWritableLogs(context);
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // The future completes at once with notification info built by ForegroundModeHelper for
        // the argument 4.
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(ForegroundModeHelper.foregroundInfo(getApplicationContext(), 4)));
    }

    /**
     * Registered at the start of doWork and unregistered in its finally block and again in
     * onStopped; when both run, the second unregister throws and is logged.
     */
    public BroadcastReceiver stateReceiver = null;

    @Override
    public Result doWork() {

        // One try covers the whole session, so an exception still reaches the receiver cleanup in
        // finally and the unbind and timestamp steps after it.
        try {
            // Analyze broadcasts from the measurement service
            stateReceiver = new StateReceiver(this);
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering ACTION_STATE broadcasts to
            // this receiver.
            ContextCompat.registerReceiver(getApplicationContext(), stateReceiver,
                    new IntentFilter(NetworkUtils.ACTION_STATE), ContextCompat.RECEIVER_NOT_EXPORTED);

            Context context = getApplicationContext();
            // Replaces the process-wide default handler, which affects every thread and not only
            // this worker's.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
            // Each early exit returns success so WorkManager does not retry, and the finally block
            // still unregisters the receiver.
            if (!AppSettings.getInstance(context).passiveWorkerAllowed) {
                EDebug.l("PassiveWorker::doWork: PassiveWorker - permission denied");
                return Result.success();
            }

            if (!CountryResolver.hasLocationPermission(context)) {
                EDebug.l("@ PassiveWorker::doWork() LocationPermission not allowed");
                return Result.success();
            }

            EDebug.l("! PassiveWorker::doWork() IS_FORCE_KEY -> " + getInputData().getBoolean("IS_FORCE_KEY", false));
            boolean isForceRun = getInputData().getBoolean("IS_FORCE_KEY", false);
            // Unless IS_FORCE_KEY is true in the input data, a session runs only when the checker
            // reports that more samples are needed.
            boolean needsMoreData = AggressiveLocationChecker.getInstance().check(getApplicationContext()).needsMoreData;

            if (!isForceRun && !needsMoreData) {
                EDebug.l("! PassiveWorker::doWork: we have enough data (expected samples)");
                return Result.success();
            }

            final Config config = ConfigLoader.getConfig(getApplicationContext(), null);

            boolean isPassiveDisabled = false;
            // A missing config or settings section leaves passive mode enabled.
            if (config != null && config.getSettings() != null && config.getSettings().getGeneral() != null) {
                isPassiveDisabled = config.getSettings().getGeneral().isPassiveDisabled(getApplicationContext().getPackageName());
            }
            EDebug.l("PassiveWorker::doWork() isPassiveDisabled -> " + isPassiveDisabled);
            if (isPassiveDisabled) {
                EDebug.l("PassiveWorker::doWork() isPassiveDisabled == TRUE");
                return Result.success();
            }
            // With minBatteryPercent 20, a level of 15 returns early, while a level of 20
            // continues; a null minimum skips the check.
            if (config != null && config.minBatteryPercent != null && config.minBatteryPercent > NetworkUtils.getBatteryLevel(getApplicationContext())) {
                EDebug.l("PassiveWorker::doWork(): Battery is below min level");
                return Result.success();
            }

            EventLogger.getInstance().logEvent(getApplicationContext(), EventLogger.EventType.PASSIVE_WORKER_START, null);

            EDebug.l("PassiveWorker::doWork()");
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            long startTimestamp = System.currentTimeMillis();
            EDebug.l("PREF:setLatestPassiveWorkerStartTimestamp: %d", startTimestamp);
            // Stores the start time before binding; the tail of doWork overwrites the same key
            // with the finish time.
            preferenceStore.putLong("LATEST_START_PASSIVE_WORK_TIMESTAMP", startTimestamp); // save timestamp

            long startTime = System.currentTimeMillis();
            // Any exception while reading config keeps the previous static limits, which may come
            // from an earlier run or a StateReceiver broadcast.
            try {
                if (config != null && config.getSettings() != null && config.getSettings().getPassiveMeasurement() != null) {
                    maxSessionTime = config.getSettings().getPassiveMeasurement().getMaxWorkerSessionTime(context);
                    maxSessionTimeCharging = config.getSettings().getPassiveMeasurement().getMaxWorkerSessionTimeInCharging(context);
                    maxSendLimitMB = config.getSettings().getPassiveMeasurement().maxSendLimitMB;
                }
            } catch (Exception ignored) {
            }
            // The first deadline uses the non-charging limit, and the loop recomputes it on every
            // pass; a limit of 540 s gives startTime + 540000 ms.
            long timeout = startTime + maxSessionTime * 1000L; // NOTE! by default 9 minutes
            String uniqueId = PreferenceStore.getInstance(context).getUniqueId();
            String customerTag = PreferenceStore.getInstance(context).getCustomerTag();
            String customerId = PreferenceStore.getInstance(context).getCustomerId();
            String locationStr = getInputData().getString("LOCATION_KEY");

            // The binding keeps these values and sends them in its start message once the
            // connection arrives.
            serviceConnection = new ServiceBinding(this, uniqueId, locationStr, customerTag, customerId);

            Intent intent = new Intent("com.bradania.android.sdk.passive.START_SERVICE");
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> infos = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);

            // pick the service with the highest "version" meta-data
            ResolveInfo suitableLogic = null;
            // Keeps the match with the largest "version" meta-data above 0 and skips entries
            // without meta-data or the key; versions 3, 7 and 5 select 7. If no entry qualifies,
            // the first match is used.
            if (!infos.isEmpty()) {
                int maxVersion = 0;
                for (ResolveInfo info : infos) {
                    if (info.serviceInfo.metaData == null) continue;
                    if (!info.serviceInfo.metaData.containsKey("version")) continue;
                    if (info.serviceInfo.metaData.getInt("version") > maxVersion) {
                        suitableLogic = info;
                        maxVersion = info.serviceInfo.metaData.getInt("version");
                    }
                }
            }
            if (suitableLogic == null && !infos.isEmpty()) {
                suitableLogic = infos.get(0);
            }
            if (suitableLogic != null) {
                // Copying the intent and setting the component makes the bind explicit to the
                // chosen package and class.
                intent = new Intent(intent);
                intent.setComponent(new ComponentName(suitableLogic.serviceInfo.packageName, suitableLogic.serviceInfo.name));
                int version = 0;
                if (suitableLogic.serviceInfo.metaData != null && suitableLogic.serviceInfo.metaData.containsKey("version")) {
                    version = suitableLogic.serviceInfo.metaData.getInt("version");
                }

                EDebug.l("PassiveWorker::doWork(): Launch intent -> " + suitableLogic.serviceInfo.packageName + " | v." + version);
            }

            // BIND_AUTO_CREATE starts the service if it is not running; ServiceBinding receives
            // the connection asynchronously on the main thread while this thread sleeps in the
            // loop.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

            isRunning = true;
            // The first check comes after a 10 s sleep, which gives the connection time to arrive;
            // if the service is still not bound at that point, the loop ends.
            while ((System.currentTimeMillis() <= timeout) && isRunning) {
                NetworkUtils.sleep(10000);

                // decide to keep service running or not
                // set timeout dynamically depending on battery state
                Boolean isCharging = NetworkUtils.isCharging(context);
                EDebug.l("PassiveWorker::isCharging -> " + isCharging);
                // A null charging state counts as not charging.
                final int maxLiveTime = (isCharging != null && isCharging) ? maxSessionTimeCharging : maxSessionTime;

                // The deadline is always measured from startTime, so a change in charging state
                // moves it for the elapsed session. For example, after 600 s of charging under a
                // 900 s limit, unplugging with the 540 s limit ends the loop after this pass.
                timeout = startTime + maxLiveTime * 1000L;

                if (!isServiceBound) {
                    isRunning = false;
                } else {
                    try {
                        // ask the service whether it is still alive
                        Message msg = Message.obtain(null, 4);
                        msg.replyTo = replyMessenger;
                        serviceMessenger.send(msg);
                    } catch (Exception e) {
                        EDebug.l(e);
                        isRunning = false;
                    }
                }
                EDebug.l("PassiveWorker::Timeout: " + System.currentTimeMillis() + " | " + timeout);
            }
            // Converts elapsed milliseconds to minutes; 270000 ms logs 4.5 min.
            EDebug.l("PassiveWorker::EXIT! Execution time: " + ((float) (float) (System.currentTimeMillis() - startTime) / 1000.0F / 60) + " min.");

            Bundle bundle = new Bundle();
            // The PW_FINISHED broadcast is sent only when the loop exits normally; an exception
            // skips it.
            bundle.putString("state", "PW_FINISHED");
            NetworkUtils.broadcastState(getApplicationContext(), bundle);

        } catch (Exception e) {
            EDebug.l(e);
        } finally {
            try {
                if (stateReceiver != null)
                    getApplicationContext().unregisterReceiver(stateReceiver);
            } catch (Exception e) {
            }
        }

        try {
            // Reached only when the try block did not return early, meaning after the loop or
            // after an exception; unbinding without a bind throws, and the exception is ignored.
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception ignored) {
        }
        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
        long finishTimestamp = System.currentTimeMillis();
        EDebug.l("PREF:setLatestPassiveWorkerStartTimestamp: %d", finishTimestamp);
        // Overwrites the start timestamp, so the key holds the start time while a session runs and
        // the finish time afterwards.
        preferenceStore.putLong("LATEST_START_PASSIVE_WORK_TIMESTAMP", finishTimestamp); // save timestamp

        return Result.success();
    }

    @Override
    public void onStopped() {
        // Cleanup because you are being stopped.
        EDebug.l("PassiveWorker::onStopped()");
        // May throw if doWork's finally block has already unregistered the receiver; the exception
        // is logged.
        try {
            getApplicationContext().unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            EDebug.l(e);
        }
        // tell the service to stop
        Message msg = Message.obtain(null, 2, 0, 0);
        msg.replyTo = replyMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (Exception e) {
            EDebug.l(e);
        }
        try {
            getApplicationContext().unbindService(serviceConnection);
        } catch (Exception e) {
            EDebug.l(e);
        }
        // Clearing the flag makes a running poll loop end on its next check.
        isServiceBound = false;
        super.onStopped();
    }

    /**
     * ServiceBinding creates this handler inside onServiceConnected and wraps it in
     * replyMessenger, so it handles replies on that thread's looper.
     */
    public class ServiceHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3: // counter update
                    int newCounterValue = msg.arg1;
                    EDebug.l("PassiveWorker:: COUNTER -> " + newCounterValue);
                    break;
                case 4: // service is still alive
                    EDebug.l("PassiveWorker:: SERVICE IS_ALIVE...");
                    // This handler only ever sets the flag to true; ending the loop depends on the
                    // binding state, send failures or the deadline.
                    isRunning = true;
                    break;
            }
        }
    }

    //----------------------------------------------
    //              Send Logging
    //----------------------------------------------
    public static boolean sendToLogPM(Context context, final String data) {
        // Returns true only when the reply is HTTP 200; a refusal, any other code or an exception
        // returns false.
        int responseCode = 0;
        final String strData = PayloadEncoder.encode(data);
        boolean isResponseOk = false;
        String pmLogUrl = AppSettings.getInstance(context).loggerUrl;
        String customLoggerUrl = ConfigLoader.getCustomLoggerUrl(context);
        // A custom logger URL from config replaces the default from AppSettings.
        if (customLoggerUrl != null) {
            pmLogUrl = customLoggerUrl;
        }

        // The logPmAllowed flag is checked only when the URL contains the built-in logger host, so
        // a custom host skips this check.
        if (pmLogUrl.contains("logger.measure.example") && !AppSettings.getInstance(context).logPmAllowed) {
            EDebug.l("PassiveWorker::SendToLogPM - permission denied");
            return false;
        }
        if (!NetworkUtils.isSendAllowed(context)) {
            EDebug.l("PassiveWorker::SendToLogPM - only wifi send allowed");
            return false;
        }
        EDebug.l("SpeedTest::sendToLogPM: " + pmLogUrl);
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, strData);
            String token = PreferenceStore.getInstance(context).getString("key_auth_token", "");
            // The token counts as blank when it is empty or holds only whitespace code points; "
            // " is blank and " a" is not. Stepping by charCount moves past surrogate pairs as one
            // code point.
            boolean blank = true;
            for (int index = 0; index < token.length(); ) {
                final int codePoint = token.codePointAt(index);
                if (!Character.isWhitespace(codePoint)) {
                    blank = false;
                    break;
                }
                index += Character.charCount(codePoint);
            }
            if (!blank) {
                // execute() blocks the calling thread until the reply arrives.
                responseCode = ApiClient.getInstance().apiService.postLogWithAuth(pmLogUrl + "/logPM", body, token).execute().code();
            } else {
                responseCode = ApiClient.getInstance().apiService.postLog(pmLogUrl + "/logPM", body).execute().code();
            }
        } catch (Exception e) {
            // After an exception responseCode stays 0, so the method returns false.
            EDebug.l("Error send LogPM: " + e);
        }
        if (responseCode == 200) {
            isResponseOk = true;
        }
        return isResponseOk;
    }
}
