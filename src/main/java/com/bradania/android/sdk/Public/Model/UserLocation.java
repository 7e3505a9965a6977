package com.bradania.android.sdk.Public.Model;

/**
 * The device's location as the server places its IP address.
 */
public class UserLocation {
    public double lat;
    public double lon;
    public String countryCode;
}
