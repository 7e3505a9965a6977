/*
 * Tracks how many passive samples have been kept today against the config's daily target. From the
 * shortfall it derives whether passive collection should keep asking for locations. The count and
 * its day live in PreferenceStore, and addSample() increments them. A stored day that differs from
 * today makes the count read as 0, so it starts over each calendar day without a reset step.
 */
package com.bradania.android.sdk.collector;

import android.content.Context;

import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether passive measurements have the samples the config wants a day (samplesPerDay, 10 without
 * a config): while some are missing, passive sessions run and ask for locations.
 */
public final class AggressiveLocationChecker {
    private static final AggressiveLocationChecker instance = new AggressiveLocationChecker();

    public static class State {
        public boolean needsMoreData;
        public boolean isAggressiveLocationRequest;
        /**
         * Today's samples are all there: passive collection may end.
         */
        public boolean reachedMaxTime;
    }

    private AggressiveLocationChecker() {
    }

    public static AggressiveLocationChecker getInstance() {
        return instance;
    }

    public State check(Context context) {
        State state = new State();
        // All three flags come from one number: with samplesPerDay 10 and 7 kept, 3 are left, so
        // more data is needed and max time is not reached.
        state.needsMoreData = samplesLeft(context) > 0;
        state.isAggressiveLocationRequest = state.needsMoreData;
        state.reachedMaxTime = !state.needsMoreData;
        return state;
    }

    public int samplesLeft(Context context) {
        Config config = ConfigLoader.getCachedConfig(context);
        int wanted = config != null && config.getSettings() != null && config.getSettings().getPassiveMeasurement() != null
                ? config.getSettings().getPassiveMeasurement().samplesPerDay : 10;
        // Never negative, even when more samples were kept than wanted.
        return Math.max(0, wanted - samplesToday(context));
    }

    private static String today() {
        // The day key follows the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private int samplesToday(Context context) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        return today().equals(store.getString("PM_SAMPLES_DAY", "")) ? store.getInt("PM_SAMPLES_COUNT", 0) : 0;
    }

    /**
     * Counts a passive sample kept today.
     */
    public synchronized void addSample(Context context) {
        // Read and write happen under the lock, so concurrent calls on the shared instance don't
        // lose a count; the first sample on a new day stores 1.
        int count = samplesToday(context) + 1;
        PreferenceStore store = PreferenceStore.getInstance(context);
        store.putString("PM_SAMPLES_DAY", today());
        store.putInt("PM_SAMPLES_COUNT", count);
    }
}
