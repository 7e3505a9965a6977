package com.bradania.android.sdk.utils;

import android.content.Context;
import android.location.Location;

import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.api.ApiClient;
import com.google.gson.Gson;

/**
 * The configuration from the SDK's server, kept in the preferences for when the server can't be
 * reached.
 */
public final class ConfigLoader {
    private static final String KEY_CONFIG = "SPROBE_CONFIG_JSON";
    private static final Gson gson = new Gson();

    private ConfigLoader() {
    }

    /**
     * Asks the server for the config of this app (at [location] when known) and keeps it; if the
     * server can't be reached, the kept one.
     */
    public static Config getConfig(Context context, Location location) {
        try {
            Config config = ApiClient.getInstance().apiService.getConfig(context.getPackageName(),
                    location != null ? location.getLatitude() : null,
                    location != null ? location.getLongitude() : null).execute().body();
            if (config != null) {
                PreferenceStore.getInstance(context).putString(KEY_CONFIG, gson.toJson(config));
                return config;
            }
        } catch (Exception e) {
            EDebug.l("ConfigLoader::getConfig(): " + e);
        }
        return getCachedConfig(context);
    }

    public static Config getCachedConfig(Context context) {
        String json = PreferenceStore.getInstance(context).getString(KEY_CONFIG, null);
        try {
            return json == null ? null : gson.fromJson(json, Config.class);
        } catch (Exception e) {
            EDebug.l(e);
            return null;
        }
    }

    /**
     * The logger the app set (BradaniaSDK.setSendResultsURL), or null.
     */
    public static String getCustomLoggerUrl(Context context) {
        String url = PreferenceStore.getInstance(context).getString("key_send_results_url", null);
        return url == null || url.isEmpty() ? null : url;
    }
}
