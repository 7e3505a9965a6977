package app.cache;

import android.content.Context;
import android.content.SharedPreferences;

import setup.AppSetup;

/**
 * Small values (auth token, user, puzzle and tag JSON) kept in preferences with the time they were
 * stored. The timed getters give "" once the value is older than the span asked for.
 */
public final class PrefsCache {

    public static final String TIME_SUFFIX = "_stored_at";

    public final SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PrefsCache(Context context) {
        this.preferences = context.getSharedPreferences("PrefsCache", Context.MODE_PRIVATE);
    }

    public final void init() {
        this.editor = preferences.edit();
    }

    /**
     * The value of key when it was stored less than amount units ago ("mins", "hrs", "days",
     * "years"), else "".
     */
    public final String get(String key, int amount, String unit) {
        long storedAt = preferences.getLong(key + TIME_SUFFIX, 0L);
        if (storedAt == 0L || System.currentTimeMillis() - storedAt >= AppSetup.spanMillis(amount, unit)) {
            return "";
        }
        return preferences.getString(key, "");
    }

    public final String getCached(String key, int amount, String unit) {
        return get(key, amount, unit);
    }

    public final String getValue(String key, int amount, String unit) {
        return get(key, amount, unit);
    }

    public final String getFresh(String key, int amount, String unit) {
        return get(key, amount, unit);
    }

    /**
     * The value as stored, whatever its age.
     */
    public final String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Stores value under key; storedAt is the time it counts from, 0 for now.
     */
    public final void store(String key, String value, long storedAt) {
        preferences.edit().putString(key, value)
                .putLong(key + TIME_SUFFIX, storedAt == 0L ? System.currentTimeMillis() : storedAt).apply();
    }

    public final void put(String key, String value) {
        store(key, value, 0L);
    }

    public final void putString(String key, String value) {
        store(key, value, 0L);
    }

    public final void save(String key, String value) {
        store(key, value, 0L);
    }

    public final void setValue(String key, String value) {
        store(key, value, 0L);
    }

    /**
     * Counts the value under key as stored now.
     */
    public final void markLoaded(String key) {
        preferences.edit().putLong(key + TIME_SUFFIX, System.currentTimeMillis()).apply();
    }
}
