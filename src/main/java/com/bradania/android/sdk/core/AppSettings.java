package com.bradania.android.sdk.core;

import android.content.Context;

import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Models.Config.General;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

/**
 * What the SDK may do, as the app's switches and the config say, read anew on each call; and
 * whether it runs as the free version (no licence key that matches this app).
 */
public final class AppSettings {
    private static volatile boolean licensed = false;

    /**
     * The user has not refused the data collection policies (BradaniaSDK.isGDPR).
     */
    public boolean permissionGranted;
    public boolean gather;
    public boolean alarmEnabled;
    public boolean speedTestPermitted;
    public boolean youtubePermitted;
    /**
     * ... and the app has passive measurements on (BradaniaSDK.setPassiveMeasurementsEnabled).
     */
    public boolean passivePermitted;
    public boolean passiveWorkerAllowed;
    /**
     * The app lets results go to the server (BradaniaSDK.setSendResultsToServerEnabled).
     */
    public boolean logPmAllowed;
    public boolean sendWithoutWifi;
    public boolean testsWithWifiOnly;
    private boolean outdoorDetection;
    /**
     * Where results are posted: the setting bradania.logger.url (pointing at the stand-in server
     * here), else the SDK's own logger.
     */
    public final String loggerUrl = System.getProperty("bradania.logger.url", "https://logger.measure.example");

    private AppSettings() {
    }

    public static AppSettings getInstance(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        AppSettings settings = new AppSettings();
        boolean agreed = store.getBoolean("SPROBE_IS_GDPR", true);
        settings.permissionGranted = agreed;
        settings.gather = agreed;
        settings.alarmEnabled = agreed;
        settings.speedTestPermitted = agreed;
        settings.youtubePermitted = agreed;
        settings.passivePermitted = agreed && store.getBoolean("key_disable_passive_measurements", true);
        settings.passiveWorkerAllowed = settings.passivePermitted;
        settings.logPmAllowed = store.getBoolean("key_disable_send_results", true);
        Config config = ConfigLoader.getCachedConfig(context);
        General general = config != null && config.getSettings() != null ? config.getSettings().getGeneral() : null;
        if (general != null) {
            settings.sendWithoutWifi = general.sendWithoutWifi;
            settings.testsWithWifiOnly = general.testsWithWifiOnly;
            settings.outdoorDetection = general.outdoorDetection;
        }
        return settings;
    }

    public static AppSettings getPermissions(Context context) {
        return getInstance(context);
    }

    public boolean isOutdoorDetectionEnabled() {
        return outdoorDetection;
    }

    public static boolean isFreeVersion() {
        return !licensed;
    }

    /**
     * The licence holds when the key the app stored is the one made for its package.
     */
    public static void checkLicense(Context context) {
        String key = PreferenceStore.getInstance(context).getString("key_license_key", null);
        licensed = key != null && key.equalsIgnoreCase(NetworkUtils.hashLicense("android.bradania." + context.getPackageName()));
    }
}
