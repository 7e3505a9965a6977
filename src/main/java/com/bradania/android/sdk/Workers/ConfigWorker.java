/*
 * Runs a background WorkManager job. After a series of gate checks, it starts a one-time passive
 * worker, resolves a device location, loads the configuration for that location, and starts each
 * configured job whose geofence, country and frequency rules pass. doWork hands the main job to a
 * separate thread, then polls every five seconds for up to five minutes until the job listener
 * sets isSuccess or an exception sets isError. After that wait, or when the system stops the
 * worker, finishPassiveService broadcasts how long the passive service should keep living. That
 * time depends on the connection type and on the mobile data used against the configured limit.
 * Input data may carry a JSON location under LOCATION_KEY and an IS_FORCE_KEY flag that skips the
 * ten-minute throttle.
 */
package com.bradania.android.sdk.Workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Models.Config.ExGeofence;
import com.bradania.android.sdk.Models.Config.GridExGeofence;
import com.bradania.android.sdk.Models.Config.IgnoreArea;
import com.bradania.android.sdk.Models.Config.Job;
import com.bradania.android.sdk.Models.Config.MaxMobileMBPerApp;
import com.bradania.android.sdk.Models.SimpleLocation;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.Model.UserLocation;
import com.bradania.android.sdk.api.ApiClient;
import com.bradania.android.sdk.collector.AggressiveLocationChecker;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.core.CrashHandler;
import com.bradania.android.sdk.core.GeofenceManager;
import com.bradania.android.sdk.core.JobHelper;
import com.bradania.android.sdk.core.OutdoorDetector;
import com.bradania.android.sdk.helpers.ForegroundModeHelper;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.CountryResolver;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.LocationProvider;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.util.List;
import java.util.Map;

/**
 * The worker instance holds all run state in the fields below, so the worker thread, the job
 * thread and onStopped share these flags.
 */
public class ConfigWorker extends Worker {

    /**
     * Set only by the catch in doWork. The wait loop checks it before its first sleep, so a
     * failure on the main path ends the wait at once and the result is failure.
     */
    public volatile boolean isError = false;
    /**
     * Written by the job listener, which may be called from the job thread. Being volatile lets
     * the polling loop in doWork see the change without extra locking.
     */
    public volatile boolean isSuccess = false;
    /**
     * True only once the enqueue call has returned without throwing. finishPassiveService does
     * nothing while this is false.
     */
    public boolean isPassiveStarted = false;
    public static int jobVersion = 1;

    public ConfigWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        // Logging is set up as the worker is constructed, so the log calls in doWork and its
        // helpers have somewhere to write.
        EDebug.initWritableLogs(context);
    }

    /**
     * Sends the new living time as a broadcast Bundle with state "PM_CLT" and the value under
     * "lt". The callers here pass only 60000 ms (one minute) or 120000 ms (two minutes).
     */
    public final void sendServiceLivingTime(long milliseconds) {
        EDebug.l("ConfigWorker::sendMsgChangeServiceLivingTimeMs() -> " + milliseconds);
        Bundle bundle = new Bundle();
        bundle.putString("state", "PM_CLT");
        bundle.putLong("lt", milliseconds);
        NetworkUtils.broadcastState(getApplicationContext(), bundle);
    }

    public final void startPassiveWorker() {
        EDebug.l("ConfigWorker::startPassiveWorker()");
        // If either passive work tag is already running, nothing is enqueued. isPassiveStarted
        // then stays false, so finishPassiveService sends no living time.
        if (NetworkUtils.isWorkRunning(getApplicationContext(), "PASSIVE_WORKER") ||
                NetworkUtils.isWorkRunning(getApplicationContext(), "PASSIVE_WORKER_ONE_TIME")) {
            return;
        }

        try {
            // The caller's location JSON is passed through unchanged, so the passive worker sees
            // the same point this worker was given.
            String locationStr = getInputData().getString("LOCATION_KEY");
            EDebug.l("ConfigWorker::startPassiveWorker(): locationStr -> " + locationStr);
            // The passive worker always receives IS_FORCE_KEY true, whatever this worker's own
            // flag was.
            Data inputData = new Data.Builder()
                    .putBoolean("IS_FORCE_KEY", true)
                    .putString("LOCATION_KEY", locationStr)
                    .build();

            OneTimeWorkRequest passiveWorkRequest
                    = new OneTimeWorkRequest.Builder(PassiveWorker.class)
                    .addTag("PASSIVE_WORKER_ONE_TIME")
                    .setInputData(inputData)
                    .build();


            // Any work still tagged for the one-time passive run is cancelled first. The unique
            // name used next matches that tag, and REPLACE drops any pending request under the
            // same name.
            WorkManager.getInstance(getApplicationContext()).cancelAllWorkByTag("PASSIVE_WORKER_ONE_TIME");

            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(
                    "PASSIVE_WORKER_ONE_TIME",
                    ExistingWorkPolicy.REPLACE,
                    passiveWorkRequest
            );
            // Reached only if building and enqueueing succeeded. Any exception lands in the catch
            // below with the flag left false.
            isPassiveStarted = true;

        } catch (Exception e) {
            EDebug.l(e);
        }
    }

    /**
     * Every gate that skips the run returns success, so WorkManager counts a skipped run as a
     * normal outcome. Only a run that reaches the wait loop can report failure.
     */
    @NonNull
    @Override
    public final Result doWork() {
        try {

            EDebug.l("ConfigWorker::Start()");
            // Replaces the process-wide default handler. It therefore also covers the job thread
            // that startMainJob creates later.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getApplicationContext()));

            if (!AppSettings.getInstance(getApplicationContext()).permissionGranted) {
                EDebug.l("ConfigWorker::doWork():ProbeConfig - permission denied");
                return Result.success();
            }

            if (AppSettings.getInstance(getApplicationContext()).testsWithWifiOnly
                    && !NetworkUtils.isConnectedWifi(getApplicationContext())) {
                EDebug.l("ConfigWorker::doWork():ProbeConfig - TestsWithWifiConnectionOnly");
                return Result.success();
            }

            // With background testing turned off in the preference store, the run ends before the
            // throttle timestamp is written, so the next run is not delayed.
            if (!PreferenceStore.getInstance(getApplicationContext()).isBackgroundNetworkTesting()) {
                EDebug.l("ConfigWorker::doWork():BackgroundNetworkTesting:DISABLED");
                return Result.success();
            }

            // The cached config may be null. In that case both the disabled check and the battery
            // check below are skipped.
            Config cfg = ConfigLoader.getCachedConfig(getApplicationContext());
            if (cfg != null && cfg.getSettings() != null && cfg.getSettings().getGeneral() != null) {
                boolean isConfigDisabled = cfg.getSettings().getGeneral()
                        .isConfigDisabled(getApplicationContext().getPackageName());

                if (isConfigDisabled) {
                    EDebug.l("@ ConfigWorker::doWork() isConfigDisabled == TRUE");
                    return Result.success();
                }
            }

            // Skips when the configured minimum is above the current battery level. For example, a
            // minimum of 20 with the battery at 15 returns success without work. A null minimum
            // disables this check.
            if (cfg != null && cfg.minBatteryPercent != null &&
                    cfg.minBatteryPercent > NetworkUtils.getBatteryLevel(getApplicationContext())) {
                EDebug.l("ConfigWorker::doWork():ProbeConfig - Battery is below min level");
                return Result.success();
            }

            boolean isForce = getInputData().getBoolean("IS_FORCE_KEY", false);

            // A missing timestamp reads as 0, so the first run always passes the throttle.
            long LATEST_CONFIG_WORK_TIMESTAMP = PreferenceStore.getInstance(getApplicationContext()).getLong("LATEST_CONFIG_WORK_TIMESTAMP", 0L);
            // The throttle window is 600 * 1000 = 600000 ms, or ten minutes. A run four minutes
            // after the last one gives 240000 < 600000 and returns early. A forced run ignores the
            // window.
            if (!isForce && System.currentTimeMillis() - LATEST_CONFIG_WORK_TIMESTAMP < 600 * 1000) {
                EDebug.l("! ConfigWorker::doWork: ConfigWorker finished a few minutes ago. -> "
                        + (System.currentTimeMillis() - LATEST_CONFIG_WORK_TIMESTAMP) / 1000.0 / 60.0
                );
                return Result.success();
            }

            EventLogger.getInstance().logEvent(getApplicationContext(), EventLogger.EventType.CONFIG_WORKER_START, null);

            PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
            long currentTimeMillis = System.currentTimeMillis();
            EDebug.l("PREF:setLatestConfigWorkerTimestamp: %d", Long.valueOf(currentTimeMillis));
            // The timestamp is stored before any work starts. The throttle therefore counts from
            // the start of this run, even if the job later fails or times out.
            preferenceStore.putLong("LATEST_CONFIG_WORK_TIMESTAMP", currentTimeMillis);

            EDebug.l("***************************************");
            EDebug.l("ConfigWorker::onStartJob");

            // Reads the counter through the default SharedPreferences of the store's context and
            // writes it back one higher through the store. A missing value gives 0 + 1 = 1.
            PreferenceStore.getInstance(getApplicationContext()).putInt("STAT_CONFIG_START_COUNT",
                    PreferenceManager.getDefaultSharedPreferences(
                            PreferenceStore.getInstance(getApplicationContext()).context)
                            .getInt("STAT_CONFIG_START_COUNT", 0) + 1
            );

            // The passive worker is started before the main job, and regardless of how the main
            // job turns out.
            startPassiveWorker();

            // Returns as soon as the job thread is started. Completion is reported only through
            // the listener setting isSuccess.
            startMainJob();

        } catch (Exception e) {
            isError = true;
            EDebug.l("### ConfigWorker MAIN CRASH ### -> " + e.getMessage());
        }

        long timeStarted = System.currentTimeMillis();

        try {
            // Waits at most 5 * 60 * 1000 = 300000 ms, checking the flags before each 5000 ms
            // sleep. That is about 60 checks, and the wait can overshoot by up to one sleep.
            while (System.currentTimeMillis() - timeStarted < 5 * 60 * 1000
                    && !isError && !isSuccess) {
                Thread.sleep(5000);
                EDebug.l("ConfigWorker: working... ");
            }
        } catch (Exception e) {
            EDebug.l(e);
        }

        // Reached on success, error and timeout alike, so the living time is broadcast whichever
        // way the wait ended.
        finishPassiveService();

        EDebug.l("ConfigWorker: FINISHED! isSuccess: " + isSuccess + " | isError: " + isError +
                " | timeout: " + (System.currentTimeMillis() - timeStarted > 5 * 60 * 1000));

        // A timeout leaves isSuccess false and reports failure, even though the job thread may
        // still be running.
        return (isSuccess) ? Result.success() : Result.failure();

    }

    /**
     * If the passive worker was started and no aggressive location request is active, a broadcast
     * sends the living time. Wi-Fi always gets two minutes. Cellular gets one minute once the
     * stored mobile usage exceeds the configured limit, otherwise two. Any exception is logged and
     * swallowed, and then nothing is broadcast.
     */
    public final void finishPassiveService() {
        EDebug.l("ConfigWorker::finishPassiveService()");
        try {
            if (isPassiveStarted) {
                if (AggressiveLocationChecker.getInstance().check(getApplicationContext()).isAggressiveLocationRequest) {
                    EDebug.l("! ConfigWorker::finishPassiveService(): isAggressiveLocationRequest == true. PM collect not enough data. No need switch it off");
                } else {
                    if (!NetworkUtils.isConnectedWifi(getApplicationContext())) {
                        EDebug.l("ConfigWorker::finishPassiveService(): Cellular active connection");
                        Location location = null;
                        try {
                            // Same parsing as in startMainJob. A missing, empty or malformed
                            // string leaves location null, and the config is still loaded with a
                            // null location.
                            String locationStr = getInputData().getString("LOCATION_KEY");
                            if (locationStr != null && !locationStr.isEmpty()) {
                                SimpleLocation simpleLocation = new Gson().fromJson(locationStr, SimpleLocation.class);
                                location = simpleLocation.generateLocation();
                            }

                        } catch (Exception e) {
                            EDebug.l(e);
                        }

                        // May return null. The limit comparison is then skipped and the two-minute
                        // time is sent.
                        Config probeConfig = ConfigLoader.getConfig(getApplicationContext(), location);

                        PreferenceStore preferenceStore = PreferenceStore.getInstance(getApplicationContext());
                        SharedPreferences sharedPreferences =
                                PreferenceManager.getDefaultSharedPreferences(preferenceStore.context);
                        float mobileConsumedMb = 0.0F;
                        // The usage counter defaults to 0 when never written. It is reset monthly
                        // by the job thread in startMainJob.
                        float storedMobileMb = sharedPreferences.getFloat("SPROBE_USED_MB_MOBILE_CONNECTION_KEY_1", 0.0F);
                        // A negative stored counter is reset to zero
                        if (storedMobileMb < 0.0F) {
                            preferenceStore.putFloat("SPROBE_USED_MB_MOBILE_CONNECTION_KEY_1", 0.0F);
                        } else {
                            mobileConsumedMb = storedMobileMb;
                        }

                        // With a limit of 100 MB, a usage of 120.5 gives 60000 ms and 80 gives
                        // 120000 ms. The limit is unboxed here, so a null limit throws into the
                        // outer catch and nothing is broadcast.
                        if (probeConfig != null && mobileConsumedMb > probeConfig.getMaxMobileMB()) {
                            sendServiceLivingTime(1 * 60 * 1000);
                        } else {
                            sendServiceLivingTime(2 * 60 * 1000);
                        }

                    } else {
                        EDebug.l("ConfigWorker::finishPassiveService(): Wifi active connection");
                        sendServiceLivingTime(2 * 60 * 1000);
                    }
                }
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
    }

    /**
     * Builds a JobHelper whose listener marks success, then starts the geofence manager on the
     * calling thread. Location lookup, config loading and the job loop run on a new thread. Each
     * normal exit from that thread calls finishJob. An exception thrown before the job loop is not
     * caught inside the thread, so finishJob is skipped and doWork waits until its timeout.
     */
    public final void startMainJob() {

        JobHelper jobHelper = new JobHelper();
        jobHelper.listener = new JobHelper.JobListener() {
            @Override
            public void onJobFinished() {
                EDebug.l("ConfigWorker::Job finished");
                EDebug.l("***************************************");

                // This is the only place isSuccess becomes true. It ends the wait loop in doWork
                // on its next check.
                isSuccess = true;
            }
        };

        // The location given in the input, if any, is used only to start the geofence manager. The
        // job thread resolves its own location.
        Location location = null;
        try {
            String locationStr = getInputData().getString("LOCATION_KEY");
            if (locationStr != null && !locationStr.isEmpty()) {
                SimpleLocation simpleLocation = new Gson().fromJson(locationStr, SimpleLocation.class);
                location = simpleLocation.generateLocation();
            }
        } catch (Exception e) {
            EDebug.l(e);
        }

        // Runs on the worker thread before the job thread exists. The location passed may be null.
        new GeofenceManager(getApplicationContext())
                .start(location);

        // Runs on its own thread so doWork can keep polling the flags and enforce its five-minute
        // limit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context applicationContext = getApplicationContext();
                jobHelper.context = applicationContext.getApplicationContext();
                // The defaults are 500 for the maximum valid accuracy and 60000 ms for the maximum
                // location age. They are used again by the fresh location request below.
                jobHelper.locationPriority = PreferenceStore.getInstance(jobHelper.getContext()).getLocationPriority();
                jobHelper.maxValidAccuracy = PreferenceManager.getDefaultSharedPreferences(
                                PreferenceStore.getInstance(jobHelper.getContext()).context)
                        .getInt("LOCATION_HELPER_MAX_VALID_ACCURACY", 500);
                jobHelper.maxValidTimeMs = PreferenceStore.getInstance(jobHelper.getContext())
                        .getLong("LOCATION_HELPER_MAX_VALID_TIME_MS", 60000L);

                // Reset the used data counters once every 30 days
                if (System.currentTimeMillis() - 2592000000L > PreferenceStore.getInstance(jobHelper.getContext())
                        .getLong("LAST_MONTHLY_UPDATE_TIME_USED_MB_MOBILE_CONNECTION_KEY_1", 0L)) {
                    // 2592000000 ms is 30 days of 86400000 ms. A missing timestamp reads as 0, so
                    // the first run resets at once. Both usage counters are zeroed and the window
                    // restarts from now.
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(jobHelper.getContext());
                    preferenceStore.putLong("LAST_MONTHLY_UPDATE_TIME_USED_MB_MOBILE_CONNECTION_KEY_1", System.currentTimeMillis());
                    preferenceStore.putFloat("SPROBE_USED_MB_MOBILE_CONNECTION_KEY_1", 0.0F);
                    preferenceStore.putFloat("USED_MB_EXTERNAL_1", 0.0F);
                }
                jobHelper.packageName = applicationContext.getApplicationContext().getPackageName();

                Config cachedConfig = ConfigLoader.getCachedConfig(applicationContext);
                // The cached config decides the source. Either the last known system location is
                // taken, or a fresh one is requested with a timeout that defaults to 10000 ms.
                // Both may yield null.
                if (cachedConfig != null && cachedConfig.isUseLastSystemLocation(applicationContext.getPackageName())) {
                    JobHelper.currentLocation = LocationProvider.getInstance(applicationContext).getLastKnownLocation();
                } else {
                    LocationProvider locationProvider = LocationProvider.getInstance(applicationContext);
                    long timeout = PreferenceStore.getInstance(applicationContext).getLong("LOCATION_HELPER_TIMEOUT", 10000L);
                    JobHelper.currentLocation = locationProvider.requestLocation(jobHelper.locationPriority,
                            jobHelper.maxValidAccuracy, timeout, jobHelper.maxValidTimeMs);
                }

                // The config is loaded for the resolved location, which may still be null at this
                // point.
                Config config = ConfigLoader.getConfig(jobHelper.getContext(), JobHelper.currentLocation);
                if (config == null) {
                    EDebug.l("ConfigJobHelper::initProbe(): config == null");
                    jobHelper.finishJob();
                    return;
                }

                // Outdoor detection starts only when the app setting allows it and the config does
                // not disable indoor mode for this package.
                if (AppSettings.getInstance(jobHelper.getContext()).isOutdoorDetectionEnabled()
                        && !config.isIndoorDisabled(applicationContext.getPackageName())) {
                    EDebug.l("Outdoor detection: start");
                    OutdoorDetector.getInstance(jobHelper.getContext()).start();
                }

                // Without a device location, fall back to an IP based one where the config allows it
                if (JobHelper.currentLocation == null && config.isLocationOptional(applicationContext.getPackageName())) {
                    try {
                        // A synchronous network call, acceptable here because this is a background
                        // thread. A failed call or null body throws before assignment, so the
                        // location stays null.
                        UserLocation userLocation = (UserLocation) ApiClient.getInstance().apiService
                                .getUserLocation().execute().body();
                        Location ipLocation = new Location("IPBased");
                        ipLocation.setLatitude(userLocation.lat);
                        ipLocation.setLongitude(userLocation.lon);
                        ipLocation.setTime(System.currentTimeMillis());
                        // An accuracy of 10000 m and the provider name "IPBased" mark this point
                        // as coarse and IP derived.
                        ipLocation.setAccuracy(10000.0F);
                        ipLocation.setAltitude(0.0);
                        ipLocation.setSpeed(0.0F);
                        JobHelper.currentLocation = ipLocation;
                        // The country check runs after the assignment. A country that does not
                        // allow an optional location clears the location back to null, and the run
                        // ends below.
                        if (!config.isOptionalLocationAllowedByCountry(userLocation.countryCode)) {
                            JobHelper.currentLocation = null;
                        }
                    } catch (Exception e) {
                        EDebug.l(e);
                    }
                }

                if (JobHelper.currentLocation == null) {
                    EDebug.l("@ ConfigJobHelper::initProbe(): Cancel NO LOCATION");
                    jobHelper.finishJob();
                } else {
                    // Stored in a static field, so JobHelper's static methods and other threads
                    // see this config until it is replaced.
                    JobHelper.activeConfig = config;
                    EDebug.l("ConfigJobHelper::startMainLogic()");
                    try {
                        // The label lets the ignore-area check, two loops deep, skip straight to
                        // the next job.
                        jobLoop:
                        for (Map.Entry<String, List<ExGeofence>> entry : JobHelper.getJobGeofences(JobHelper.activeConfig).entrySet()) {
                            String jobId = entry.getKey();
                            List<ExGeofence> geofences = entry.getValue();
                            if (geofences == null) {
                                continue;
                            }

                            // Finds the config job with the same id by linear search, taking the
                            // first match. A missing job is skipped.
                            Job currentJob = null;
                            if (JobHelper.activeConfig.getJobs() != null && !JobHelper.activeConfig.getJobs().isEmpty()) {
                                for (Job job : JobHelper.activeConfig.getJobs()) {
                                    if (job.getId().contentEquals(jobId)) {
                                        currentJob = job;
                                        break;
                                    }
                                }
                            }
                            if (currentJob == null) {
                                EDebug.l("ConfigJobHelper::startMainLogic()::currentJob == null");
                                continue;
                            }

                            // An empty or null country list means no restriction. An unknown
                            // country code counts as a mismatch and skips the job.
                            if (currentJob.getCountries() != null && !currentJob.getCountries().isEmpty()) {
                                String countryCode = CountryResolver.getCountryCode(jobHelper.context, JobHelper.currentLocation);
                                boolean countryMatched = false;
                                if (countryCode != null) {
                                    for (String country : currentJob.getCountries()) {
                                        if (country.equalsIgnoreCase(countryCode)) {
                                            countryMatched = true;
                                            break;
                                        }
                                    }
                                }
                                if (!countryMatched) {
                                    EDebug.l("ConfigJobHelper::startMainLogic()::Skip job by countryCode:" + countryCode);
                                    continue;
                                }
                            }

                            // A null or non-positive frequency means no rate limit.
                            Double hourlyFrequency = currentJob.hourlyFrequency;
                            if (hourlyFrequency != null && hourlyFrequency > 0.0) {
                                long currentTimeMillis = System.currentTimeMillis();
                                String id = currentJob.getId();
                                PreferenceStore preferenceStore = PreferenceStore.getInstance(jobHelper.getContext());
                                long sinceLastJob = currentTimeMillis
                                        - preferenceStore.getLong("SPROBE_JOB_SUCCESS_LAST_TIME" + id, 0L);
                                EDebug.l("ConfigJobHelper::startMainLogic()::Minutes since last job=" + sinceLastJob / 60000L
                                        + ", " + currentJob.getId());
                                // The minimum gap is 3.6e6 / frequency ms. With a frequency of 2
                                // that is 1800000 ms, or 30 minutes, so a success 20 minutes ago
                                // skips the job. A job with no recorded success reads as 0 and
                                // runs.
                                if (sinceLastJob < (long) (3.6E06 / currentJob.hourlyFrequency)) {
                                    EDebug.l("ConfigJobHelper::startMainLogic()::Skip job by hour frequency");
                                    continue;
                                }
                            }

                            // Jobs without geofences start directly and bypass the ignore areas,
                            // the start location and the grid logic.
                            if (geofences.isEmpty()) {
                                jobHelper.startJobWithoutGeofence(jobId, JobHelper.activeConfig);
                                continue;
                            }

                            ExGeofence mainGeofence = null;
                            // The first geofence that contains the current location is taken.
                            for (ExGeofence geofence : geofences) {
                                if (JobHelper.isInsideGeofence(geofence, JobHelper.currentLocation)) {
                                    mainGeofence = geofence;
                                    break;
                                }
                            }

                            // Outside all geofences the job is not started and the stored grid
                            // start point is blanked. If there is no stored map, that step is
                            // skipped.
                            if (mainGeofence == null) {
                                EDebug.l("ConfigJobHelper::startMainLogic():: Our location outside main geofences");
                                PreferenceStore preferenceStore = PreferenceStore.getInstance(jobHelper.getContext());
                                try {
                                    Map gridStartLocations = preferenceStore.getGridStartLocations();
                                    if (gridStartLocations == null) {
                                        continue;
                                    }
                                    gridStartLocations.remove(jobId);
                                    EDebug.l("PREF:clearGridStartLocationPoint");
                                    preferenceStore.putString("SPROBE_GRID_START_LOCATION_POINT_KEY", "");
                                } catch (Throwable e) {
                                    PreferenceStore.logError(e);
                                }
                            } else {
                                // The start location is saved only on the first run inside a
                                // geofence. Later runs build the grid from that first point.
                                if (jobHelper.getStartLocation(jobId) == null) {
                                    jobHelper.saveStartLocation(jobId, JobHelper.currentLocation);
                                }
                                if (currentJob.getIgnoreAreas() != null && !currentJob.getIgnoreAreas().isEmpty()) {
                                    for (IgnoreArea area : currentJob.getIgnoreAreas()) {
                                        // Each ignore area is tested as a circle built from its
                                        // centre and radius. Being inside any of them skips the
                                        // whole job.
                                        if (JobHelper.isInsideGeofence(new ExGeofence("", area.getLatitude(),
                                                area.getLongitude(), area.getRadius()), JobHelper.currentLocation)) {
                                            EDebug.l("ConfigJobHelper::startMainLogic():: Our location inside ignore area");
                                            continue jobLoop;
                                        }
                                    }
                                }

                                // Read again because the save above may not have produced a stored
                                // value. Without one, the job cannot build its grid and is
                                // skipped.
                                Location startLocation = jobHelper.getStartLocation(jobId);
                                if (startLocation == null) {
                                    EDebug.l("ConfigJobHelper::startMainLogic::startLocation == null");
                                    continue;
                                }

                                // Builds the grid cell from the saved start point, the current
                                // point and the job's grid size. A null result skips the job.
                                GridExGeofence gridGeofence = JobHelper.createGridGeofence(jobId,
                                        startLocation.getLatitude(), startLocation.getLongitude(),
                                        JobHelper.currentLocation.getLatitude(), JobHelper.currentLocation.getLongitude(),
                                        currentJob.getGridSize());
                                if (gridGeofence == null) {
                                    EDebug.l("ConfigJobHelper::startMainLogic::newGridGeofence == null");
                                    continue;
                                }
                                jobHelper.getContext();
                                EDebug.l("ConfigJobHelper::startMainLogic:: New Geofence: " + gridGeofence.toString());

                                // A per-app limit overrides the general mobile data limit
                                Long maxMobileMB = JobHelper.activeConfig.getMaxMobileMB();
                                // The first entry whose app id equals this package and has a
                                // non-null limit wins. Otherwise the config-wide limit, possibly
                                // null, is passed on.
                                if (JobHelper.activeConfig.getMaxMobileMBPerApp() != null
                                        && !JobHelper.activeConfig.getMaxMobileMBPerApp().isEmpty()) {
                                    String packageName = jobHelper.getContext().getPackageName();
                                    for (MaxMobileMBPerApp app : JobHelper.activeConfig.getMaxMobileMBPerApp()) {
                                        if (packageName.contentEquals(app.getAppId()) && app.getLimit() != null) {
                                            maxMobileMB = app.getLimit();
                                            break;
                                        }
                                    }
                                }
                                jobHelper.startGridJob(currentJob, gridGeofence, maxMobileMB);
                            }
                        }
                    } catch (Throwable e) {
                        // A throwable stops the remaining jobs in the loop. It is only logged, and
                        // finishJob below still runs.
                        EDebug.l(e, "MAIN Exception::" + e.getMessage());
                    }
                    // Called once after the loop, whether it ran all jobs, ran none, or stopped
                    // early.
                    jobHelper.finishJob();
                }
            }
        }).start();
    }

    @NonNull
    @Override
    public final ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        // Returns a future that is already complete, holding the ForegroundInfo built by the
        // helper with the argument 3.
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(ForegroundModeHelper.foregroundInfo(getApplicationContext(), 3)));
    }

    @Override
    public final void onStopped() {
        super.onStopped();
        // Runs when WorkManager stops the worker. doWork's wait loop is not ended by this, so
        // finishPassiveService can run again after it and broadcast a second time.
        finishPassiveService();
    }
}
