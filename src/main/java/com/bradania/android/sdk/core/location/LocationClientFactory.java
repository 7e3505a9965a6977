package com.bradania.android.sdk.core.location;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location clients by use: "SC_PASSIVE" takes the fixes other apps ask for (no power of its own),
 * any other the network provider.
 */
public final class LocationClientFactory {
    private LocationClientFactory() {
    }

    public static PassiveLocationClient create(Context context, String tag) {
        return new PassiveLocationClient(context,
                "SC_PASSIVE".equals(tag) ? LocationManager.PASSIVE_PROVIDER : LocationManager.NETWORK_PROVIDER);
    }
}
