package com.bradania.android.sdk;

import android.content.Context;

import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Workers.AlarmReceiver;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.helpers.ConsentHolder;
import com.bradania.android.sdk.utils.ConfigLoader;
import com.bradania.android.sdk.utils.LocationProvider;
import com.bradania.android.sdk.utils.PreferenceStore;

/**
 * The SDK's start (BradaniaSDK.init): its receiver, the licence, the device's id and the user's
 * answer to the policies, the config from the server, and the alarm that wakes its background
 * work.
 */
class InitTask implements Runnable {
    private final Context context;

    InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            EDebug.initWritableLogs(context);
            SdkState.register(context);
            AppSettings.checkLicense(context);
            PreferenceStore store = PreferenceStore.getInstance(context);
            ConsentHolder.consent = store.getBoolean("SPROBE_IS_GDPR", true);
            EDebug.l("BradaniaSDK::init() " + store.getUniqueId() + (AppSettings.isFreeVersion() ? " (free version)" : ""));
            Config config = ConfigLoader.getConfig(context, LocationProvider.getInstance(context).getLastKnownLocation());
            EDebug.l("BradaniaSDK::init() config " + (config != null ? "loaded" : "missing"));
            AlarmReceiver.scheduleAlarm(context);
        } catch (Exception e) {
            EDebug.l(e, "### BradaniaSDK::init() CRASH ###");
        }
    }
}
