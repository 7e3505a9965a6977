/*
 * Registers two circular geofences with Google Play services around one location. Both deliver
 * transitions to GeofenceBroadcastReceiver through one shared PendingIntent. start() picks the
 * location and creates the client. The register methods can also be called alone, since register()
 * creates the client when it is missing. Registering the big area also saves its centre to
 * PreferenceStore as JSON.
 */
package com.bradania.android.sdk.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.bradania.android.sdk.BroadcastReceivers.GeofenceBroadcastReceiver;
import com.bradania.android.sdk.Models.SimpleLocation;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.utils.LocationProvider;
import com.bradania.android.sdk.utils.PreferenceStore;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

/**
 * The two geofences around the device that wake the SDK (GeofenceBroadcastReceiver): the main
 * area (leaving or dwelling in it starts a test) and the big area (leaving it moves both).
 */
public class GeofenceManager {
    /**
     * The main area spans 200 m and the big area 100 km.
     */
    private static final float MAIN_RADIUS_METERS = 200F;
    private static final float BIG_RADIUS_METERS = 100000F;

    public final Context context;
    public GeofencingClient geofencingClient;

    public GeofenceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registers both areas around [location], or around the last known one.
     */
    public void start(Location location) {
        if (location == null) {
            // Without a given location, falls back to the provider's last known one; with neither,
            // nothing is registered.
            location = LocationProvider.getInstance(context).getLastKnownLocation();
        }
        if (location == null) {
            EDebug.l("GeofenceManager::start(): no location");
            return;
        }
        geofencingClient = LocationServices.getGeofencingClient(context);
        registerMainGeofence(location);
        registerBigGeofence(location);
    }

    public void registerMainGeofence(Location location) {
        register("MainArea", location, MAIN_RADIUS_METERS,
                Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL);
    }

    public void registerBigGeofence(Location location) {
        register("BigArea", location, BIG_RADIUS_METERS,
                Geofence.GEOFENCE_TRANSITION_EXIT | Geofence.GEOFENCE_TRANSITION_DWELL | Geofence.GEOFENCE_TRANSITION_ENTER);
        PreferenceStore.getInstance(context).putString("TEST_BIG_AREA_LOCATION_JSON", new Gson().toJson(SimpleLocation.create(location)));
    }

    private void register(String id, Location location, float radius, int transitions) {
        if (geofencingClient == null) {
            geofencingClient = LocationServices.getGeofencingClient(context);
        }
        // Request ids are fixed, so registering an area again replaces the earlier fence with that
        // id. Fences never expire, and DWELL fires after 5 minutes inside.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(location.getLatitude(), location.getLongitude(), radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setLoiteringDelay(5 * 60 * 1000)
                .setTransitionTypes(transitions)
                .build();
        // Initial trigger 0: a device already inside when the fence is registered gets no
        // immediate event.
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(0)
                .addGeofence(geofence)
                .build();
        // The same request code and intent serve both areas, so they share one PendingIntent.
        // FLAG_UPDATE_CURRENT keeps it current, and FLAG_MUTABLE lets Play services add the event
        // details to it.
        PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent(context, GeofenceBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        try {
            // Registration is asynchronous: failures arrive later in the listener and are only
            // logged.
            geofencingClient.addGeofences(request, intent)
                    .addOnFailureListener(e -> EDebug.l("GeofenceManager: " + id + " not registered: " + e));
        } catch (SecurityException e) {
            EDebug.l("GeofenceManager: no location permission");
        }
    }
}
