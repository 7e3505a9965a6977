/*
 * Public static entry point of the SDK: it stores settings in PreferenceStore-backed shared
 * preferences, requests location permissions, and hands tests off to controllers, runners,
 * WorkManager workers and new threads. init counts launches. When background network testing is on
 * and a last known location exists, init runs the launch job on its own thread. handleLaunchJob
 * loads the config, applies the frequency, country and connection-type filters, and sends each
 * chosen command as a probe message. Many public calls first read SdkState.receiver so that
 * SdkState is initialized before they go on, and paid features throw or return early in the free
 * version.
 */
package com.bradania.android.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bradania.android.sdk.Models.Config.Command;
import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Models.Config.LaunchJob;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Public.INetworkTypeCallback;
import com.bradania.android.sdk.Public.IReportConnectionIssue;
import com.bradania.android.sdk.Public.IVoIPTestListener;
import com.bradania.android.sdk.Public.PayloadType;
import com.bradania.android.sdk.Public.Server;
import com.bradania.android.sdk.Public.SpeedTestListener;
import com.bradania.android.sdk.Public.SpeedTestOptions;
import com.bradania.android.sdk.Public.WifiSpeedTestListener;
import com.bradania.android.sdk.Public.YouTubeTestListener;
import com.bradania.android.sdk.Workers.BackupWorker;
import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.Workers.PassiveWorker;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.core.SpeedTestController;
import com.bradania.android.sdk.core.WifiSpeedTestRunner;
import com.bradania.android.sdk.core.speed.LogSValidator;
import com.bradania.android.sdk.core.wifi.LogWValidator;
import com.bradania.android.sdk.helpers.ConnectionIssueReporter;
import com.bradania.android.sdk.helpers.ConsentHolder;
import com.bradania.android.sdk.helpers.ForegroundModeHelper;
import com.bradania.android.sdk.probe.ProbeMessage;
import com.bradania.android.sdk.probe.ProbeSender;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.CountryResolver;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.LocationProvider;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.util.HashMap;
import java.util.Random;

public final class BradaniaSDK {
    /**
     * Message of the RuntimeException thrown by every SpeedTest.startTest overload except
     * startTest(Context), which is the only one without the free version check.
     */
    private static final String notSupportedInFreeVersionMessage = "Not supported in free version. Use startTest(context) method or purchase license key";

    /**
     * Runs the launch job synchronously on the calling thread; init calls it from a new thread
     * because it loads the config and may resolve the country before sending anything.
     */
    public static void runLaunchJob(Context context, Location location) {
        handleLaunchJob(context, location);
    }

    /**
     * On Android Q and later, permissions are requested in two stages: coarse and fine location
     * first, and background location only on a later call, once both are granted. Below Q only
     * coarse and fine are requested. A null activity is ignored, and nothing is requested when
     * everything needed is already held.
     */
    public static void askPermissions(Activity activity) {
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                }, 9876);
            } else {
                // Reached only when both foreground permissions are already granted, so each call
                // requests at most one stage.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    }, 9876);
                }
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                }, 9876);
            }
        }
    }

    /**
     * Returns silently at each filter: no config, no job or no commands, a launch that the
     * frequency skips, an unresolved country, or a country not in the list. When every filter
     * passes, it executes every command if launchMode is "all" (any case), and otherwise one
     * command picked at random.
     */
    private static void handleLaunchJob(Context context, Location location) {
        Config config = ConfigLoader.getConfig(context, location);
        if (config == null) {
            return;
        }

        LaunchJob job = config.getLaunchJob(context);
        if (job == null || job.commands.isEmpty()) {
            return;
        }

        String launchMode = job.launchMode;
        Double launchFrequency = job.launchFrequency;
        // A null frequency, or one of 1.0 or more, runs the job on every launch.
        if (launchFrequency != null && launchFrequency < 1.0) {
            // only every n-th launch runs the job
            int n = (int) (1.0 / launchFrequency);
            // This is the counter that init increments just before it starts this job, so the
            // first counted launch reads 1, not 0.
            int launchCount = PreferenceManager.getDefaultSharedPreferences(PreferenceStore.getInstance(context).context)
                    .getInt("key_launch_count", 0);
            if (launchCount % n > 0) {
                return;
            }
        }

        // Country filtering applies only when a non-empty list is configured, and the match
        // ignores case, so "de" in the list matches a resolved "DE".
        if (job.countries != null && !job.countries.isEmpty()) {
            String countryCode = CountryResolver.getCountryCode(context, location);
            // When the country can't be resolved, the job is skipped; the filter is not bypassed.
            if (countryCode == null) {
                return;
            }

            boolean isSupportedCountry = false;
            for (String key : job.countries) {
                if (key.equalsIgnoreCase(countryCode)) {
                    isSupportedCountry = true;
                    break;
                }
            }

            if (!isSupportedCountry) {
                return;
            }
        }

        if (launchMode != null && launchMode.equalsIgnoreCase("all")) {
            for (Command command : job.commands) {
                executeCommand(context, command);
            }
        } else {
            // Any launchMode other than "all", null included, picks one index in 0..size-1; the
            // empty-list check above keeps nextInt from receiving zero, which would throw.
            int index = new Random().nextInt(job.commands.size());
            executeCommand(context, job.commands.get(index));
        }
    }

    /**
     * A command's connection type is matched against the current network. "wifi" is dropped on a
     * mobile network and "mobile" is dropped otherwise; a null or any other type runs on both. A
     * surviving command is wrapped as a non-urgent probe message in category logc and passed to
     * ProbeSender with null as the third argument.
     */
    private static void executeCommand(Context context, Command command) {
        if (command.getConnectionType() != null) {
            boolean isMobileNetwork = NetworkUtils.isMobileNetwork(context);
            if (isMobileNetwork) {
                if (command.getConnectionType().equalsIgnoreCase("wifi")) {
                    return;
                }
            } else {
                if (command.getConnectionType().equalsIgnoreCase("mobile")) {
                    return;
                }
            }
        }

        String com = command.getCommand();
        // A trailing '|' is appended when missing, so "a=1" becomes "a=1|"; an empty command
        // string would make charAt(-1) throw here.
        char endChar = com.charAt(com.length() - 1);
        if (endChar != '|') {
            com = com + "|";
        }

        ProbeMessage msg = new ProbeMessage();
        System.currentTimeMillis();
        // Example: id 7 and command "x=1|" produce "PROBE|id=7|type=LaunchTest<CMD>x=1|".
        msg.message = "PROBE|id=" + command.getId() + "|type=LaunchTest<CMD>" + com;
        msg.category = "logc";
        msg.urgent = false;
        ProbeSender.send(context, msg, null);
    }

    /**
     * Speed test controls; each start passes the application context to SpeedTestController, and
     * interrupt or listener changes act on its static instance when one exists.
     */
    public static final class SpeedTest {

        public SpeedTest() {

        }

        /**
         * Runs with no server and a fresh default SpeedTestOptions.
         */
        public static void startTest(Context context) {
            SpeedTestController.start(context.getApplicationContext(), null, new SpeedTestOptions());
        }

        public static void startTest(Context context, Server server) {
            if (AppSettings.isFreeVersion()) {
                throw new RuntimeException(notSupportedInFreeVersionMessage);
            }
            // Passes null options here, whereas startTest(Context) passes a new default
            // SpeedTestOptions.
            SpeedTestController.start(context.getApplicationContext(), server, null);
        }

        public static void startTest(Context context, SpeedTestOptions options) {
            if (AppSettings.isFreeVersion()) {
                throw new RuntimeException(notSupportedInFreeVersionMessage);
            }
            // Delegates to the three-argument overload, which repeats the free version check
            // before starting.
            startTest(context, null, options);
        }

        public static void startTest(Context context, Server server, SpeedTestOptions options) {
            if (AppSettings.isFreeVersion()) {
                throw new RuntimeException(notSupportedInFreeVersionMessage);
            }
            SpeedTestController.start(context.getApplicationContext(), server, options);
        }

        public static void startTest(Context context, String downloadUrl, String uploadUrl) {
            if (AppSettings.isFreeVersion()) {
                throw new RuntimeException(notSupportedInFreeVersionMessage);
            }
            // Uses explicit download and upload URLs instead of a server, with null options.
            SpeedTestController.startWithUrls(context.getApplicationContext(), downloadUrl, uploadUrl, null);
        }

        public static void startTest(Context context, String downloadUrl, String uploadUrl, SpeedTestOptions options) {
            if (AppSettings.isFreeVersion()) {
                throw new RuntimeException(notSupportedInFreeVersionMessage);
            }
            SpeedTestController.startWithUrls(context.getApplicationContext(), downloadUrl, uploadUrl, options);
        }

        /**
         * Only sets stopRequested on the current test and returns at once, without waiting for the
         * test to end; with no instance it does nothing.
         */
        public static void interruptTest() {
            LogSValidator test = SpeedTestController.instance;
            if (test != null) {
                EDebug.l("!!! SpeedTest::stopTest()");
                test.stopRequested = true;
            }
        }

        /**
         * Stored as the controller's static listener and also, when a test instance already
         * exists, on that instance.
         */
        public static void setOnSpeedTestListener(SpeedTestListener listener) {
            SpeedTestController.listener = listener;
            LogSValidator test = SpeedTestController.instance;
            if (test != null) {
                test.listener = listener;
            }
        }

        /**
         * A null listener makes this a no-op, and without the speed test permission it logs and
         * returns without ever calling the listener.
         */
        public static void getBestServer(Context context, SpeedTestListener.GetBestServer listener) {
            if (listener != null) {
                if (!AppSettings.getPermissions(context).speedTestPermitted) {
                    EDebug.l("SpeedTest - permission denied");
                    return;
                }

                LogSValidator.findBestServer(context, listener);
            }
        }
    }

    /**
     * Wi-Fi speed test controls: a null context is ignored, and null is passed to
     * WifiSpeedTestRunner for whichever value an overload doesn't take.
     */
    public static final class WifiSpeedTest {

        public WifiSpeedTest() {
        }

        public static void startTest(Context context) {
            if (context != null) {
                WifiSpeedTestRunner.start(context.getApplicationContext(), null, null);
            }
        }

        /**
         * Overload choice follows the argument's type: startTest(ctx, 30) selects this
         * executionTime overload, while startTest(ctx, 30.0) selects the interval one.
         */
        public static void startTest(Context context, int executionTime) {
            if (context != null) {
                WifiSpeedTestRunner.start(context.getApplicationContext(), executionTime, null);
            }
        }

        public static void startTest(Context context, double interval) {
            if (context != null) {
                // The interval-only overload fixes the execution time at 60.
                WifiSpeedTestRunner.start(context.getApplicationContext(), 60, interval);
            }
        }

        public static void startTest(Context context, int executionTime, double interval) {
            if (context != null) {
                WifiSpeedTestRunner.start(context.getApplicationContext(), executionTime, interval);
            }
        }

        /**
         * Only sets stopRequested on the current runner instance and returns immediately; with no
         * instance it does nothing.
         */
        public static void interruptTest() {
            LogWValidator controller = WifiSpeedTestRunner.instance;
            if (controller != null) {
                EDebug.l("!!! WifiSpeedTest::stopTest()");
                controller.stopRequested = true;
            }
        }

        /**
         * Stored as the runner's static listener and, when an instance exists, on that instance as
         * well.
         */
        public static void setOnWifiSpeedTestListener(WifiSpeedTestListener listener) {
            WifiSpeedTestRunner.listener = listener;
            LogWValidator controller = WifiSpeedTestRunner.instance;
            if (controller != null) {
                controller.listener = listener;
            }
        }
    }

    /**
     * Schedules one-time WorkManager jobs and controls foreground mode. Each one-time method puts
     * IS_FORCE_KEY true in the input data, cancels work carrying its tag, then enqueues unique
     * work under the same name with REPLACE, so a repeated call replaces an earlier request of
     * that name.
     */
    public static final class Probe {

        public static void startBackupWorkerOnce(Context context) {
            if (context == null) {
                return;
            }

            context = context.getApplicationContext();
            // triggers SdkState class initialization
            BroadcastReceiver receiver = SdkState.receiver;

            try {
                Data data = new Data.Builder()
                        .putBoolean("IS_FORCE_KEY", true)
                        .build();

                OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(BackupWorker.class)
                        .addTag("BackupWorker_ONE_TIME")
                        .setInputData(data)
                        .build();

                // Cancelling by tag also reaches work with this tag that was enqueued without the
                // unique name.
                WorkManager.getInstance(context).cancelAllWorkByTag("BackupWorker_ONE_TIME");
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "BackupWorker_ONE_TIME", ExistingWorkPolicy.REPLACE, worker);
            } catch (Exception e) {
                // Any scheduling failure is only logged, so the caller gets no error.
                EDebug.l(e);
            }
        }

        public static void startConfigWorkerOnce(Context context) {
            if (context == null) {
                return;
            }

            context = context.getApplicationContext();
            // triggers SdkState class initialization
            BroadcastReceiver receiver = SdkState.receiver;

            try {
                Data data = new Data.Builder().putBoolean("IS_FORCE_KEY", true).build();
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ConfigWorker.class)
                        .setInputData(data)
                        .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                        .build();

                WorkManager.getInstance(context).cancelAllWorkByTag("CONFIG_COMMAND_WORKER_ONE_TIME");
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "CONFIG_COMMAND_WORKER_ONE_TIME", ExistingWorkPolicy.REPLACE, request);
            } catch (Exception e) {
                EDebug.l("### BASE:startJobManually() MAIN CRASH ### -> " + e.getMessage());
            }
        }

        public static void startForegroundMode(Context context) {
            if (context == null) {
                return;
            }
            context = context.getApplicationContext();
            // triggers SdkState class initialization
            BroadcastReceiver receiver = SdkState.receiver;
            ForegroundModeHelper.getInstance().start(context);
        }

        /**
         * Stopping is only an interrupt of the helper's worker thread; it returns before that
         * thread ends and does nothing when no thread is set.
         */
        public static void stopForegroundMode() {
            // triggers SdkState class initialization
            BroadcastReceiver receiver = SdkState.receiver;
            ForegroundModeHelper helper = ForegroundModeHelper.getInstance();
            EDebug.l("ForegroundModeHelper::stop()");
            Thread thread = helper.workerThread;
            if (thread != null) {
                thread.interrupt();
            }
        }

        public static void startPassiveWorkerOnce(Context context) {
            if (context == null) {
                return;
            }

            context = context.getApplicationContext();
            // triggers SdkState class initialization
            BroadcastReceiver receiver = SdkState.receiver;

            try {
                // The permission check comes before any cancellation, so a denied call leaves
                // earlier passive work untouched.
                if (!AppSettings.getPermissions(context).passivePermitted) {
                    EDebug.l("BaseProbe::initPassiveWorker: PassiveWorker - permission denied");
                    return;
                }
                Data data = new Data.Builder()
                        .putBoolean("IS_FORCE_KEY", true)
                        .build();

                OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(PassiveWorker.class)
                        .addTag("PASSIVE_WORKER_ONE_TIME")
                        .setInputData(data)
                        .build();

                WorkManager.getInstance(context).cancelAllWorkByTag("PASSIVE_WORKER_ONE_TIME");
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "PASSIVE_WORKER_ONE_TIME", ExistingWorkPolicy.REPLACE, worker);
            } catch (Exception e) {
                EDebug.l(e);
            }
        }
    }

    /**
     * All overloads delegate to SdkState.startVoIPTest. The shorter ones fill in the built-in
     * default host and PayloadType.G723_2, and the listener-only overload also uses payload size
     * 2000, 3 packets and interval 10000.
     */
    public static final class VoIPTest {

        public static void startTest(Context context, IVoIPTestListener listener) {
            SdkState.startVoIPTest(context, "203.0.113.10", 2000L, 3, 10000L, PayloadType.G723_2, listener);
        }

        public static void startTest(Context context, String host, long payloadSize, int packetsCount, long interval, PayloadType payloadType, IVoIPTestListener listener) {
            SdkState.startVoIPTest(context, host, payloadSize, packetsCount, interval, payloadType, listener);
        }

        public static void startTest(Context context, long payloadSize, int packetsCount, long interval, IVoIPTestListener listener) {
            SdkState.startVoIPTest(context, "203.0.113.10", payloadSize, packetsCount, interval, PayloadType.G723_2, listener);
        }
    }

    /**
     * Returns at once; the lookup runs in NetworkTypeTask on a new thread. A null context or
     * callback is ignored.
     */
    public static final void getCurrentNetwork(Context context, INetworkTypeCallback callback) {
        if (context != null && callback != null) {
            // triggers SdkState class initialization
            BroadcastReceiver receiver = SdkState.receiver;
            Thread thread = new Thread(new NetworkTypeTask(context, callback));
            thread.start();
        }
    }

    /**
     * Return the customer identifier which was set by the method setCustomerID
     *
     * @param context Application context
     * @return String value of Customer Id
     */
    public static String getCustomerID(Context context) {
        // A null context yields null instead of throwing.
        if (context == null) {
            return null;
        }
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        return store.getCustomerId();
    }

    /**
     * Return the Customer Tag value which was set by the method setCustomerTag
     *
     * @param context Application context
     * @return String value of Customer Tag
     */
    public static String getCustomerTag(Context context) {
        // A null context yields null instead of throwing.
        if (context == null) {
            return null;
        }
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        return store.getCustomerTag();
    }

    /**
     * Return the MSISDN identifier which was set by the method setMSISDN
     *
     * @return String value of MSISDN
     */
    public static final String getMSISDN(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        return store.getMsisdn();
    }

    public static String getUniqueId(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        return store.getUniqueId();
    }

    /**
     * Reads the User identifier which was set by the method setUserId; the value is not returned.
     */
    public static final void getUserId(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        store.getUserId();
    }

    /**
     * Check for location runtime permissions COARSE_LOCATION and FINE_LOCATION
     */
    public static Boolean hasRequiredPermissions(Context context) {
        // Both coarse and fine must be granted. Background location is not checked, so this can be
        // true while askPermissions on Q and later still has a stage to request.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the provided License Key and initializes the BradaniaSDK.
     *
     * @param context    The application context
     * @param licenseKey Your License Key
     */
    public static final void init(Context context, String licenseKey) {
        // Saved with commit(), which writes synchronously, so the key is stored before init starts
        // its threads.
        PreferenceManager.getDefaultSharedPreferences(PreferenceStore.getInstance(context).context)
                .edit().putString("key_license_key", licenseKey).commit();

        BradaniaSDK.init(context);
    }

    /**
     * Each call starts InitTask on a new thread. Only when background network testing is enabled
     * and a last known location exists does it increment key_launch_count and run the launch job
     * on another thread. With no location the counter is not incremented, so such launches don't
     * count toward the launch frequency. A null context does nothing.
     */
    public static final void init(Context context) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // triggers SdkState class initialization
            BroadcastReceiver receiver = SdkState.receiver;
            new Thread(new InitTask(applicationContext)).start();
            if (PreferenceStore.getInstance(applicationContext).isBackgroundNetworkTesting()) {
                Location location = LocationProvider.getInstance(applicationContext).getLastKnownLocation();
                if (location != null) {
                    PreferenceStore store = PreferenceStore.getInstance(applicationContext);
                    // Incremented before the job thread starts, so handleLaunchJob reads the count
                    // that includes this launch.
                    store.putInt("key_launch_count",
                            PreferenceManager.getDefaultSharedPreferences(store.context).getInt("key_launch_count", 0) + 1);
                    new Thread(() -> runLaunchJob(applicationContext, location)).start();
                }
            }
        }
    }

    /**
     * Returns whether background network testing is enabled.
     */
    public static boolean isBackgroundNetworkTesting(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        return store.isBackgroundNetworkTesting();
    }

    /**
     * Set the user agreement with data collection policies.
     *
     * @param isGDPR  true in case the user agreed to BradaNia data collection policies, otherwise false
     */
    public static final void isGDPR(Context context, boolean isGDPR) {
        // triggers ConsentHolder class initialization
        Boolean consent = ConsentHolder.consent;

        // A null context only triggers ConsentHolder initialization; otherwise the consent is
        // stored under SPROBE_IS_GDPR.
        if (context != null) {
            PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
            EDebug.l("PREF:setGDPR: %b", isGDPR);
            store.putBoolean("SPROBE_IS_GDPR", isGDPR);
        }
    }

    public static boolean isShareLocation(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        // Defaults to true when never set, so location sharing is on until
        // setShareLocation(context, false) is called.
        boolean useLocation = PreferenceManager.getDefaultSharedPreferences(store.context)
                .getBoolean("SPROBE_SETTINGS_SHARE_LOCATION_KEY", true);
        EDebug.l("PREF:getSettingsUseLocation: %b", useLocation);
        return useLocation;
    }

    public static void reportConnectionIssue(Context context, int problemGroup, String comment, String placeName, IReportConnectionIssue listener) {
        // triggers SdkState class initialization
        BroadcastReceiver receiver = SdkState.receiver;
        EventLogger.getInstance().logEvent(context, EventLogger.EventType.REPORT_CONN_ISSUE_START, null);
        // placeName goes into the argument position that the other overload fills with groupId,
        // and customFields is null.
        new ConnectionIssueReporter(context).report(problemGroup, comment, placeName, null, listener);
    }

    public static void reportConnectionIssue(Context context, int problemGroup, String comment, String groupId, HashMap<String, Object> customFields, IReportConnectionIssue listener) {
        // triggers SdkState class initialization
        BroadcastReceiver receiver = SdkState.receiver;
        EventLogger.getInstance().logEvent(context, EventLogger.EventType.REPORT_CONN_ISSUE_START, null);
        new ConnectionIssueReporter(context).report(problemGroup, comment, groupId, customFields, listener);
    }

    /**
     * Does nothing in the free version. A token with at least one non-whitespace code point is
     * stored as "Bearer " plus the token; an empty or all-whitespace token is stored unchanged.
     * Example: "abc" becomes "Bearer abc", while "  " stays "  ".
     */
    public static void setAuthToken(Context context, String token) {
        if (AppSettings.isFreeVersion()) {
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(context);

        // only a token with visible characters gets the Bearer prefix
        boolean isValid = false;
        int length = token.length();
        int offset = 0;
        while (offset < length) {
            int codePoint = token.codePointAt(offset);
            if (!Character.isWhitespace(codePoint)) {
                isValid = true;
                break;
            }
            // Advancing by charCount steps over both halves of a surrogate pair, so a
            // supplementary character is checked as one code point.
            offset += Character.charCount(codePoint);
        }

        if (isValid) {
            token = "Bearer " + token;
        }

        PreferenceManager.getDefaultSharedPreferences(store.context).edit().putString("key_auth_token", token).commit();
    }

    public static void setBackgroundNetworkTesting(Context context, boolean mode) {
        if (context == null) {
            return;
        }

        AppSettings.getPermissions(context);

        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        EDebug.l("PREF:setSettingsBackgroundNetworkTesting: %b", mode);

        // the free version may only switch background testing on
        if (!AppSettings.isFreeVersion() || mode) {
            // The paid version stores either value. In the free version a false writes nothing, so
            // a stored true stays in place.
            store.putBoolean("SPROBE_BACKGROUND_NETWORK_TESTS_KEY", mode);
        }
    }

    public static void setClientName(Context context, String clientName) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        store.putString("key_client_name", clientName);
    }

    public static void setCustomerID(Context context, String userId) {
        if (context == null) {
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        EDebug.l("PREF:setCustomerID: %s", userId);
        store.putString("SPROBE_CUSTOMER_ID_KEY", userId);
    }

    public static void setCustomerTag(Context context, String customTag) {
        if (context == null) {
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        EDebug.l("PREF:setCustomerTag: %s", customTag);
        store.putString("SPROBE_CUSTOMER_TAG_KEY", customTag);
    }

    public static void setLicenseKey(Context context, String licenseKey) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        PreferenceManager.getDefaultSharedPreferences(store.context).edit().putString("key_license_key", licenseKey).commit();

        // Example: package com.example.app becomes "android.bradania.com.example.app" before
        // hashing.
        String packageName = "android.bradania." + context.getApplicationContext().getPackageName();
        String hash = NetworkUtils.hashLicense(packageName);

        hash.equalsIgnoreCase(licenseKey);
    }

    public static final void setMSISDN(Context context, String msisdn) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        EDebug.l("PREF:setMSISDN: %s", msisdn);
        store.putString("SPROBE_MSISDN_KEY", msisdn);
    }


    public static void setPassiveMeasurementsEnabled(Context context, boolean on) {
        // Does nothing in the free version.
        if (AppSettings.isFreeVersion()) {
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        store.putBoolean("key_disable_passive_measurements", on);
    }

    public static void setSendResultsToServerEnabled(Context context, boolean send) {
        // Does nothing in the free version.
        if (AppSettings.isFreeVersion()) {
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        store.putBoolean("key_disable_send_results", send);
    }

    public static void setSendResultsURL(Context context, String url) {
        // Does nothing in the free version; otherwise the URL is written synchronously with
        // commit().
        if (AppSettings.isFreeVersion()) {
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(context);
        PreferenceManager.getDefaultSharedPreferences(store.context).edit().putString("key_send_results_url", url).commit();
    }

    public static void setShareLocation(Context context, boolean useLocation) {
        // A null context is ignored; isShareLocation reads this key with a default of true.
        if (context == null) {
            return;
        }

        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        EDebug.l("PREF:setSettingsShareLocation: %b", useLocation);
        store.putBoolean("SPROBE_SETTINGS_SHARE_LOCATION_KEY", useLocation);
    }

    public static final void setUserId(Context context, String userId) {
        PreferenceStore store = PreferenceStore.getInstance(context.getApplicationContext());
        EDebug.l("PREF:setUserId: %s", userId);
        store.putString("SPROBE_USERID_STRING_KEY", userId);
    }

    /**
     * The permission is checked before the callback's null check, so a denied call returns without
     * telling the callback. A new thread starts only when there is no stored YouTube thread or the
     * previous one has TERMINATED; otherwise the callback gets an error. A null callback starts
     * nothing.
     */
    public static void startYoutubeTest(Context context, YouTubeTestListener callback) {
        // triggers SdkState class initialization
        BroadcastReceiver receiver = SdkState.receiver;
        EDebug.l("BaseProbe:startYoutubeTest()");

        if (context == null) {
            callback.onError("Context is null.");
            return;
        }

        if (!AppSettings.getPermissions(context).youtubePermitted) {
            EDebug.l("StartYoutubeTest - permission denied");
            return;
        }

        if (callback != null) {
            Thread thread = SdkState.youtubeThread;
            if (thread != null && thread.getState() != Thread.State.TERMINATED) {
                callback.onError("The previous task is not completed. Closing... Please, wait and start the new test later.");
                return;
            }
            // Kept in SdkState.youtubeThread so the next call can check whether this test has
            // finished.
            SdkState.youtubeThread = new Thread(new YoutubeTestTask(context, callback));
            SdkState.youtubeThread.start();
        }
    }
}
