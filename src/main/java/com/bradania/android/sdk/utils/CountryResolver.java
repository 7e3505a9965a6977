/*
 * Resolves a country code, upper-cased with the US locale, by trying sources in order. It tries a
 * reverse Geocoder lookup of the given location, then the mobile network's country, then the SIM's
 * country. It returns null when every source fails. It also has a check for whether either
 * location permission is granted.
 */
package com.bradania.android.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.bradania.android.sdk.Public.EDebug;

import java.util.List;
import java.util.Locale;

/**
 * The country the device is in: from the location, else from the mobile network, else the SIM.
 */
public final class CountryResolver {
    private CountryResolver() {
    }

    public static String getCountryCode(Context context, Location location) {
        // Devices without a Geocoder backend, or calls without a location, skip straight to
        // telephony. getFromLocation blocks while it looks up, so this belongs off the main
        // thread.
        if (location != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.US)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getCountryCode() != null) {
                    return addresses.get(0).getCountryCode().toUpperCase(Locale.US);
                }
            } catch (Exception e) {
                // A lookup failure is only logged and resolution falls through to the telephony
                // sources.
                EDebug.l(e);
            }
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            // The network value is preferred; an empty one, as when the device is not registered,
            // falls through to the SIM's.
            for (String iso : new String[]{telephony.getNetworkCountryIso(), telephony.getSimCountryIso()}) {
                if (iso != null && !iso.isEmpty()) {
                    return iso.toUpperCase(Locale.US);
                }
            }
        }
        return null;
    }

    /**
     * Either fine or coarse location is enough.
     */
    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
