package com.bradania.android.sdk.Models.Config;

/**
 * A circle where a job runs no test.
 */
public class IgnoreArea {
    public double latitude;
    public double longitude;
    public double radius;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRadius() {
        return radius;
    }
}
