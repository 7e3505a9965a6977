/*
 * Turns each broadcast it receives into one listener call. It reports connected when the active
 * network has the internet capability, and disconnected otherwise, including when no capabilities
 * are returned.
 */
package com.obrazo.sdk.youtube.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Tells its listener, on each connectivity broadcast, whether the device is online.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onNetworkConnected();

        void onNetworkDisconnected();
    }

    private final NetworkListener listener;

    public NetworkReceiver(NetworkListener listener) {
        this.listener = listener;
    }

    /**
     * The intent is never read: the connectivity state is queried fresh each time, so any
     * broadcast this receiver is registered for triggers a check.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            listener.onNetworkConnected();
        } else {
            listener.onNetworkDisconnected();
        }
    }
}
