/*
 * Runs a speed test as a WorkManager job and blocks the worker thread until the test reports its
 * outcome. doWork copies the optional input parameters into a Bundle and starts SpeedTestRunner
 * with an exit callback. The callback sets one of two volatile flags, which doWork polls for up to
 * ten minutes. The job succeeds only if the callback reported no error, so a timeout returns
 * failure. getForegroundInfoAsync supplies the foreground notification info built by
 * ForegroundModeHelper.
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
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.helpers.ForegroundModeHelper;
import com.bradania.android.sdk.speedtest.SpeedTestRunner;

public class AkamaiWorker extends Worker {

    /**
     * Written by the runner's exit callback, which may run on another thread; volatile makes those
     * writes visible to the polling loop in doWork. Both flags stay false until the callback
     * fires.
     */
    public volatile boolean isSuccess = false;
    public volatile boolean isError = false;


    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public AkamaiWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }


    @NonNull
    @Override
    public Result doWork() {
        EDebug.l("AkamaiWorker::onStartJob()");
        Data params = getInputData();

        // Each integer key is copied only when reading it with a default of -1 gives something
        // else, so an input value of exactly -1 is treated as absent and is left out of the
        // Bundle.
        Bundle userBundle = new Bundle();
        if (params.getString("protocol") != null) {
            userBundle.putString("protocol", params.getString("protocol"));
        }
        if (params.getString("host") != null) {
            userBundle.putString("host", params.getString("host"));
        }
        if (params.getInt("sleep", -1) != -1) {
            userBundle.putInt("sleep", params.getInt("sleep", -1));
        }
        if (params.getInt("testDuration", -1) != -1) {
            userBundle.putInt("testDuration", params.getInt("testDuration", -1));
        }
        if (params.getInt("port", -1) != -1) {
            userBundle.putInt("port", params.getInt("port", -1));
        }
        // Unlike the other keys, tcpNoDelay and routerPing are always put, and default to true
        // when the input lacks them.
        userBundle.putBoolean("tcpNoDelay", params.getBoolean("tcpNoDelay", true));
        if (params.getString("city") != null) {
            userBundle.putString("city", params.getString("city"));
        }
        userBundle.putBoolean("routerPing", params.getBoolean("routerPing", true));
        if (params.getInt("pingCount", -1) != -1) {
            userBundle.putInt("pingCount", params.getInt("pingCount", -1));
        }
        if (params.getInt("pingTimeout", -1) != -1) {
            userBundle.putInt("pingTimeout", params.getInt("pingTimeout", -1));
        }
        if (params.getInt("pingDeadline", -1) != -1) {
            userBundle.putInt("pingDeadline", params.getInt("pingDeadline", -1));
        }
        if (params.getInt("pingSleep", -1) != -1) {
            userBundle.putInt("pingSleep", params.getInt("pingSleep", -1));
        }

        // Each call sets exactly one flag, so any callback ends the wait below: error=true sets
        // isError, and error=false sets isSuccess.
        SpeedTestRunner speedTestRunner = new SpeedTestRunner(new SpeedTestRunner.ExitCallback() {
            @Override
            public void onExit(boolean error) {
                EDebug.l("AkamaiWorker::Exit callback fired | isError = " + error);
                isError = error;
                isSuccess = !error;
            }
        });
        speedTestRunner.start(getApplicationContext(), userBundle);

        // waiting until error or success callback fired or timeout
        final int limit = 10; // minutes
        long startTime = System.currentTimeMillis();
        while ((System.currentTimeMillis() - startTime < limit * 60 * 1000L) && !isError && !isSuccess) {
            // Loop until error or success are true.
        }
        // The timeout flag in this log recomputes the elapsed time, so it reads true whenever
        // 600,000 ms have passed by now.
        EDebug.l("AkamaiWorker: FINISHED! isSuccess: " + isSuccess + " | isError: " + isError + " | timeout: " + (System.currentTimeMillis() - startTime >= limit * 60 * 1000L));
        // A timeout leaves both flags false, and a callback with error=true leaves isSuccess
        // false; both cases return failure.
        if (isSuccess) {
            return Result.success();
        } else {
            return Result.failure();
        }
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // The future is completed at once with the helper's ForegroundInfo, so no asynchronous
        // work happens here.
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(ForegroundModeHelper.foregroundInfo(getApplicationContext(), 1)));
    }
}
