/*
 * Gathers the device state the SDK's workers consult before they act. It covers which network is
 * active, whether background work under a tag is pending or running, and whether results may be
 * sent or statistics kept, read from preferences, settings and the cached config. It also reads
 * the battery from the sticky battery broadcast, sends the SDK's state broadcasts to this app
 * alone, and maps TelephonyManager network types to generations. Most checks log failures and
 * answer false rather than throw.
 */
package com.bradania.android.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.collector.AggressiveLocationChecker;
import com.bradania.android.sdk.core.AppSettings;

import java.security.MessageDigest;
import java.util.List;

/**
 * Network, battery and work state of the device, and the SDK's state broadcasts.
 */
public final class NetworkUtils {
    /**
     * The SDK's state broadcast: its extras carry "state" (PW_FINISHED, BW_SENT_PM, PMS_NL,
     * PM_CLT with "lt", WST_STARTED, WST_FINISHED).
     */
    public static final String ACTION_STATE = "com.bradania.android.sdk.STATE";

    private NetworkUtils() {
    }

    public static void broadcastState(Context context, Bundle bundle) {
        // setPackage limits delivery to receivers inside this app.
        Intent intent = new Intent(ACTION_STATE).setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    private static List<WorkInfo> work(Context context, String tag) throws Exception {
        // get() blocks until WorkManager answers, so callers should be off the main thread; a
        // failure here is logged by the callers and treated as no work.
        return WorkManager.getInstance(context).getWorkInfosByTag(tag).get();
    }

    /**
     * Whether work under the tag waits or runs.
     */
    public static boolean isWorkScheduled(Context context, String tag) {
        try {
            for (WorkInfo info : work(context, tag)) {
                // isFinished is true for succeeded, failed and cancelled work, so enqueued,
                // blocked and running work all count as scheduled.
                if (!info.getState().isFinished()) {
                    return true;
                }
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
        return false;
    }

    public static boolean isWorkRunning(Context context, String tag) {
        try {
            for (WorkInfo info : work(context, tag)) {
                if (info.getState() == WorkInfo.State.RUNNING) {
                    return true;
                }
            }
        } catch (Exception e) {
            EDebug.l(e);
        }
        return false;
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetwork gives null and the capabilities are null, so
        // both transport checks below answer false.
        return manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkCapabilities capabilities = capabilities(context);
        // False on other transports such as Ethernet, as is isMobileNetwork.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkCapabilities capabilities = capabilities(context);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    /**
     * Results go out while the app lets them (BradaniaSDK.setSendResultsToServerEnabled), on
     * Wi-Fi, or on mobile data where the settings allow it.
     */
    public static boolean isSendAllowed(Context context) {
        // The stored flag is read as permission to send: true, also when never set, lets results
        // go, and false blocks them on every network.
        boolean sendResults = PreferenceStore.getInstance(context).getBoolean("key_disable_send_results", true);
        // Wi-Fi always passes; any other case passes only with sendWithoutWifi, and with it this
        // returns true even with no connection at all.
        return sendResults && (isConnectedWifi(context) || AppSettings.getInstance(context).sendWithoutWifi);
    }

    public static boolean isStatisticsEnabled(Context context) {
        // Uses only the cached config; a missing config, settings or general section all mean
        // false.
        Config config = ConfigLoader.getCachedConfig(context);
        return config != null && config.getSettings() != null && config.getSettings().getGeneral() != null
                && config.getSettings().getGeneral().statisticsEnabled;
    }

    /**
     * Passive samples still wanted today.
     */
    public static int getCounter(Context context) {
        // Delegates to the checker's own count of remaining samples.
        return AggressiveLocationChecker.getInstance().samplesLeft(context);
    }

    /**
     * Whether the app lets the SDK use the location (BradaniaSDK.setShareLocation).
     */
    public static Boolean getLocationFlag(Context context) {
        // Boxed, but never null because a default is given; unset means location is shared.
        return PreferenceStore.getInstance(context).getBoolean("SPROBE_SETTINGS_SHARE_LOCATION_KEY", true);
    }

    private static Intent battery(Context context) {
        // A null receiver returns the current sticky battery intent without registering anything,
        // so nothing has to be unregistered.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Battery level in percent; 100 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = battery(context);
        if (battery == null) {
            return 100;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Integer percent, truncated: level 45 of scale 50 gives 90, level 1 of scale 3 gives 33.
        // Missing or invalid extras also give 100.
        return level < 0 || scale <= 0 ? 100 : level * 100 / scale;
    }

    public static Boolean isCharging(Context context) {
        Intent battery = battery(context);
        // Null when no battery intent is available; any plug type counts as charging, and 0 means
        // on battery.
        return battery == null ? null : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the sleep simply ends
            // early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * SHA-256 of the text, in hex.
     */
    public static String hashLicense(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // A null text throws NullPointerException here, which the catch turns into
            // IllegalStateException.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                // Each byte becomes two lowercase hex digits, negative bytes included, so the
                // result is always 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each generation check accepts only its listed types; unknown or unlisted types make all four
     * return false.
     */
    public static boolean is2G(int type) {
        return type == TelephonyManager.NETWORK_TYPE_GPRS || type == TelephonyManager.NETWORK_TYPE_EDGE
                || type == TelephonyManager.NETWORK_TYPE_CDMA || type == TelephonyManager.NETWORK_TYPE_1xRTT
                || type == TelephonyManager.NETWORK_TYPE_IDEN || type == TelephonyManager.NETWORK_TYPE_GSM;
    }

    public static boolean is3G(int type) {
        return type == TelephonyManager.NETWORK_TYPE_UMTS || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                || type == TelephonyManager.NETWORK_TYPE_EVDO_A || type == TelephonyManager.NETWORK_TYPE_EVDO_B
                || type == TelephonyManager.NETWORK_TYPE_HSDPA || type == TelephonyManager.NETWORK_TYPE_HSUPA
                || type == TelephonyManager.NETWORK_TYPE_HSPA || type == TelephonyManager.NETWORK_TYPE_HSPAP
                || type == TelephonyManager.NETWORK_TYPE_EHRPD || type == TelephonyManager.NETWORK_TYPE_TD_SCDMA;
    }

    public static boolean is4G(int type) {
        // IWLAN counts with LTE as 4G.
        return type == TelephonyManager.NETWORK_TYPE_LTE || type == TelephonyManager.NETWORK_TYPE_IWLAN;
    }

    public static boolean is5G(int type) {
        return type == TelephonyManager.NETWORK_TYPE_NR;
    }
}
