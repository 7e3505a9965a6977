/*
 * Holds one shared wrapper around the app's default SharedPreferences, tied to the application
 * context. The SDK's keys therefore share a file with the host app's own default preferences.
 * Every getter and setter fetches the preferences afresh. Writes use apply, so they are visible in
 * memory at once and reach disk later; the unique id is the exception and uses commit. On top of
 * the typed accessors sit derived values: the device id made on first request, the background-work
 * gate, the location priority and the per-job grid start map decoded with Gson.
 */
package com.bradania.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bradania.android.sdk.Models.SimpleLocation;
import com.bradania.android.sdk.Public.EDebug;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.UUID;

/**
 * The SDK's settings and state, kept in the default shared preferences of the app.
 */
public final class PreferenceStore {
    /**
     * Volatile for the double-checked creation below.
     */
    private static volatile PreferenceStore instance;

    public final Context context;

    private PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Contexts are compared by reference; a different application context replaces the
        // instance, which in a normal process happens only once.
        if (instance == null || instance.context != app) {
            synchronized (PreferenceStore.class) {
                if (instance == null || instance.context != app) {
                    instance = new PreferenceStore(app);
                }
            }
        }
        return instance;
    }

    public static void logError(Throwable e) {
        EDebug.l(e, "PreferenceStore: " + e.getMessage());
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes memory at once and disk in the background, so a get right after a put sees
        // the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    /**
     * The device's id for the SDK, made once.
     */
    public synchronized String getUniqueId() {
        // Synchronized, so two threads asking at once cannot both create and store different ids.
        String id = getString("SPROBE_UNIQUE_ID_KEY", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is handed out.
            preferences().edit().putString("SPROBE_UNIQUE_ID_KEY", id).commit();
        }
        return id;
    }

    public String getCustomerId() {
        return getString("SPROBE_CUSTOMER_ID_KEY", null);
    }

    public String getCustomerTag() {
        return getString("SPROBE_CUSTOMER_TAG_KEY", null);
    }

    public String getMsisdn() {
        return getString("SPROBE_MSISDN_KEY", null);
    }

    public String getUserId() {
        return getString("SPROBE_USERID_STRING_KEY", null);
    }

    public boolean isBackgroundNetworkTesting() {
        return getBoolean("SPROBE_BACKGROUND_NETWORK_TESTS_KEY", false);
    }

    /**
     * Background work runs while background testing is on and the user has not refused the data
     * collection policies (BradaniaSDK.isGDPR).
     */
    public boolean isEnabled() {
        // Both must hold; the GDPR flag defaults to true, so an unset value counts as not refused,
        // while background testing defaults to off.
        return isBackgroundNetworkTesting() && getBoolean("SPROBE_IS_GDPR", true);
    }

    /**
     * The priority of location requests (LocationProvider): 100 accurate, 102 balanced.
     */
    public int getLocationPriority() {
        // The default 102 makes LocationProvider use the network provider; only 100 selects GPS.
        return getInt("LOCATION_HELPER_PRIORITY", 102);
    }

    /**
     * Where each job's grid starts (job id to location); null when none is kept.
     */
    public Map<String, SimpleLocation> getGridStartLocations() {
        String json = getString("SPROBE_GRID_START_LOCATION_POINT_KEY", "");
        // An unset key gives the empty default and so null, not an empty map.
        if (json == null || json.isEmpty()) {
            return null;
        }
        // A malformed stored value makes Gson throw to the caller; it is not caught here.
        return new Gson().fromJson(json, new TypeToken<Map<String, SimpleLocation>>() {
        }.getType());
    }
}
