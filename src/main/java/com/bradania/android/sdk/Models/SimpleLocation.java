/*
 * Copies an Android Location into plain public fields that a JSON mapper can read and write, and
 * builds a new Location back from them.
 */
package com.bradania.android.sdk.Models;

import android.location.Location;

/**
 * A location as the SDK stores and passes it on in JSON (work input, preferences, service
 * messages).
 */
public class SimpleLocation {
    public String provider;
    public double latitude;
    public double longitude;
    public float accuracy;
    public long time;
    public double altitude;
    public float speed;

    /**
     * location must not be null; only provider, coordinates, accuracy, time, altitude and speed
     * are copied, so bearing and extras do not survive a round trip.
     */
    public static SimpleLocation create(Location location) {
        SimpleLocation simple = new SimpleLocation();
        simple.provider = location.getProvider();
        simple.latitude = location.getLatitude();
        simple.longitude = location.getLongitude();
        simple.accuracy = location.getAccuracy();
        simple.time = location.getTime();
        simple.altitude = location.getAltitude();
        simple.speed = location.getSpeed();
        return simple;
    }

    public Location generateLocation() {
        // A null provider, for example after parsing JSON without one, falls back to the name
        // "SimpleLocation".
        Location location = new Location(provider != null ? provider : "SimpleLocation");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(time);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        return location;
    }
}
