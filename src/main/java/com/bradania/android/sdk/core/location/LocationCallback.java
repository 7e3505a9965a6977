/*
 * Receives each location fix, or the failure text when updates could not be requested.
 */
package com.bradania.android.sdk.core.location;

import android.location.Location;

public interface LocationCallback {
    void onLocation(Location location);

    void onFailed(String message);
}
