package com.bradania.android.sdk.Public;

/**
 * Answer of BradaniaSDK.getCurrentNetwork: "WIFI", "2G" to "5G", or "UNKNOWN" (also when offline).
 */
public interface INetworkTypeCallback {
    void onNetworkType(String networkType);
}
