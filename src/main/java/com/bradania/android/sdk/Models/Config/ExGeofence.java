/*
 * Holds one circular area with an id, a centre and a radius, set only through the constructor;
 * toString prints every field for logs.
 */
package com.bradania.android.sdk.Models.Config;

/**
 * A circle on the map: centre and radius in metres.
 */
public class ExGeofence {
    public String id;
    public double latitude;
    public double longitude;
    public double radius;

    public ExGeofence(String id, double latitude, double longitude, double radius) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    @Override
    public String toString() {
        // getClass() gives the runtime name, so a GridExGeofence prints its own class name before
        // these fields.
        return getClass().getSimpleName() + "{id='" + id + "', latitude=" + latitude + ", longitude=" + longitude + ", radius=" + radius + '}';
    }
}
