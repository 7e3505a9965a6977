/*
 * Works out the current connection type and passes it to the callback on whatever thread runs the
 * task. Wi-Fi is checked before mobile, so a device on both reports "WIFI".
 */
package com.bradania.android.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bradania.android.sdk.Models.CellularTech;
import com.bradania.android.sdk.Public.INetworkTypeCallback;
import com.bradania.android.sdk.utils.NetworkUtils;

/**
 * BradaniaSDK.getCurrentNetwork: "WIFI", the mobile generation ("2G" to "5G"), or "UNKNOWN".
 */
class NetworkTypeTask implements Runnable {
    private final Context context;
    private final INetworkTypeCallback callback;

    NetworkTypeTask(Context context, INetworkTypeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays "UNKNOWN" when neither Wi-Fi nor a mobile network is connected, for example
        // offline.
        String type = "UNKNOWN";
        if (NetworkUtils.isConnectedWifi(context)) {
            type = "WIFI";
        } else if (NetworkUtils.isMobileNetwork(context)) {
            // Reading the data network type can throw SecurityException without phone state
            // permission; the result then stays "UNKNOWN" and the callback still runs.
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                type = new CellularTech(telephony.getDataNetworkType()).getTechStr();
            } catch (SecurityException ignored) {
            }
        }
        callback.onNetworkType(type);
    }
}
