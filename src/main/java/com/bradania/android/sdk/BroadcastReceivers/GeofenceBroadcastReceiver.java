/*
 * Handles geofence transition broadcasts. After checking the gather setting and the event itself,
 * it sorts the triggering geofences by request ID into the main area and the big area. Depending
 * on the transition, it then records exit points, re-registers geofences through GeofenceManager
 * and calls startTest. startTest is the only route to ConfigWorker in this class, and it enqueues
 * one-time unique work only when no work with either config tag is scheduled. Every event that
 * passes the early checks ends by comparing the location with the stored big-area centre, and
 * registers a new big geofence when no valid centre is stored or the location is 100 km or more
 * from it.
 */
package com.bradania.android.sdk.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.bradania.android.sdk.Models.SimpleLocation;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Workers.ConfigWorker;
import com.bradania.android.sdk.core.AppSettings;
import com.bradania.android.sdk.core.GeofenceManager;
import com.bradania.android.sdk.utils.EventLogger;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Starts ConfigWorker for a location unless config work is already scheduled. forceStart only
     * becomes the IS_FORCE_KEY input and does not bypass the scheduled-work check, so a forced
     * call while either tag is scheduled is skipped like any other.
     */
    public static void startTest(Context ctx, Location location, boolean forceStart) {
        EDebug.l("GeofenceBroadcastReceiver:startTest()");
        // The WorkManager and logger calls below use the application context instead of the
        // context passed in.
        ctx = ctx.getApplicationContext();

        //JSON location
        Gson gson = new Gson();
        // This stays null when conversion throws; the request is then built without LOCATION_KEY,
        // and the analytics flag isLocation is false.
        String jsonLocationStr = null;
        try {
            jsonLocationStr = gson.toJson(SimpleLocation.create(location));
        } catch (Exception e) {
            EDebug.l(e);
        }

        //Checking the CONFIG_COMMAND_WORKER_ONE_TIME
        if (!NetworkUtils.isWorkScheduled(ctx, "CONFIG_COMMAND_WORKER") &&
                !NetworkUtils.isWorkScheduled(ctx, "CONFIG_COMMAND_WORKER_ONE_TIME")) {
            // The static jobVersion is reset to 0 only on the path that actually enqueues work.
            ConfigWorker.jobVersion = 0;

            //Params
            Data.Builder inputBuilder = new Data.Builder();
            inputBuilder.putBoolean("IS_FORCE_KEY", forceStart);

            //Analytic
            EventLogger.getInstance().logEvent(ctx, EventLogger.EventType.GEOFENCE_REQUEST_START_CONFIG_WORKER, "forceStart:" + forceStart + "|isLocation:" + (jsonLocationStr != null && !jsonLocationStr.isEmpty()));

            //Location if present
            if (jsonLocationStr != null && !jsonLocationStr.isEmpty()) {
                inputBuilder.putString("LOCATION_KEY", jsonLocationStr);
            }

            //Create and start
            OneTimeWorkRequest configWorkRequest = new OneTimeWorkRequest.Builder(ConfigWorker.class)
                    .addTag("CONFIG_COMMAND_WORKER_ONE_TIME")
                    .setInputData(inputBuilder.build())
                    .build();
            // Leftover work with this tag is cancelled, and REPLACE swaps out a pending request
            // under the same unique name, so the newest input data is the one that runs.
            WorkManager.getInstance(ctx).cancelAllWorkByTag("CONFIG_COMMAND_WORKER_ONE_TIME");
            WorkManager.getInstance(ctx)
                    .enqueueUniqueWork("CONFIG_COMMAND_WORKER_ONE_TIME", ExistingWorkPolicy.REPLACE, configWorkRequest);

            EDebug.l("! GeofenceBroadcastReceiver::startTest(): ConfigWorker STARTED");
        } else {
            EDebug.l("! GeofenceBroadcastReceiver::startTest(): ConfigWorker SKIPPED");
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Writable logs are set up with the original context before it is replaced by the
        // application context.
        EDebug.initWritableLogs(context);
        context = context.getApplicationContext();
        //0. Check permission
        final AppSettings appSettings = AppSettings.getInstance(context);
        // When gather is false the event is dropped before it is parsed, so no point is stored, no
        // geofence is re-registered and no worker starts.
        if (!appSettings.gather) {
            EDebug.l("GeofenceBroadcastReceiver::ProbeConfig - permission denied");
            return;
        }

        //1. ERROR
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An event with an error ends here without touching stored points or geofences.
        if (geofencingEvent.hasError()) {
            EDebug.l("GeofenceBroadcastReceiver::onReceive(): " + GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode()));
            return;
        }

        //2. Detect transition type
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        Location location;
        try {
            // Later steps need a triggering location to register geofences and measure distance,
            // so a null location or a thrown exception ends handling.
            location = geofencingEvent.getTriggeringLocation();
            if (location == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        //3. Detect main geofence
        GeofenceManager geofenceManager = new GeofenceManager(context);
        boolean isTriggeredActiveGeofence = false;
        boolean isTriggeredBigGeofence = false;
        // Request IDs are matched case-insensitively and null IDs are skipped. If both IDs appear
        // in one event, both flags are set, both area blocks below run, and the big-area-only
        // dwell block is skipped.
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            if (geofence.getRequestId() == null) {
                continue;
            }

            if (geofence.getRequestId().equalsIgnoreCase("MainArea")) {
                isTriggeredActiveGeofence = true;
            } else if (geofence.getRequestId().equalsIgnoreCase("BigArea")) {
                isTriggeredBigGeofence = true;
            }
        }
        //Analytic
        String transition = "???";
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            transition = "EXIT";
        }
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
            transition = "DWELL";
        }
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            transition = "ENTER";
        }
        EventLogger.getInstance().logEvent(context, EventLogger.EventType.GEOFENCE_ON_RECEIVE_EVENT, "transition:" + transition + "|isTriggeredActiveGeofence:" + isTriggeredActiveGeofence + "|isTriggeredBigGeofence:" + isTriggeredBigGeofence);


        //4. If Triggered ACTIVE GEOFENCE
        if (isTriggeredActiveGeofence) {
            //Transition TYPE
            //Exit
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                EDebug.l("GeofenceBroadcastReceiver::onReceive():GEOFENCE_ACTIVE_ID: EXIT");
                SimpleLocation simpleLocation = SimpleLocation.create(location);
                PreferenceStore ps = PreferenceStore.getInstance(context);
                EDebug.l("PREF:getTestPointsLocationsJson");
                // Exit points build up as a JSON array of SimpleLocation objects. With no saved
                // value a new array is started, so the first exit stores a one-element array.
                String testPointsJson = ps.getString("TEST_POINTS_LOCATIONS_JSON", null);
                JSONArray jsonArr = null;
                try {
                    if (testPointsJson != null) {
                        jsonArr = new JSONArray(testPointsJson);
                    } else {
                        jsonArr = new JSONArray();
                    }
                    jsonArr.put(new JSONObject(new Gson().toJson(simpleLocation)));
                } catch (Exception e) {
                    EDebug.l(e);
                }
                // If parsing the saved text throws, jsonArr is still null here, so an empty array
                // is written in place of the saved list and without the new point. If only the
                // append throws, the parsed list is saved without the new point.
                if (jsonArr == null) {
                    jsonArr = new JSONArray();
                }
                String updatedTestPointsJson = jsonArr.toString();
                EDebug.l("saveTestPoints -> " + updatedTestPointsJson);
                PreferenceStore testPointsStore = PreferenceStore.getInstance(context);
                EDebug.l("PREF:setTestPointsLocationsJson: " + updatedTestPointsJson);
                testPointsStore.putString("TEST_POINTS_LOCATIONS_JSON", updatedTestPointsJson);
                // After the point is saved, the main geofence is registered at the exit location
                // and a forced config run is requested.
                geofenceManager.registerMainGeofence(location);
                startTest(context, location, true);
                if (NetworkUtils.isStatisticsEnabled(context)) {
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
                    EDebug.l("PREF:getStatActiveGeofenceEventCount");
                    // The count is read from the default SharedPreferences of the store's context,
                    // defaulting to 0, so the first counted event writes 1 back through the store.
                    int count = PreferenceManager.getDefaultSharedPreferences(preferenceStore.context)
                            .getInt("STAT_ACTIVE_GEOFENCE_EVENT_COUNT", 0) + 1;
                    EDebug.l("PREF:setStatActiveGeofenceEventCount: %d", count);
                    preferenceStore.putInt("STAT_ACTIVE_GEOFENCE_EVENT_COUNT", count);
                }
            }
            //Dwell
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                EDebug.l("GeofenceBroadcastReceiver::onReceive():GEOFENCE_ACTIVE_ID: DWELL");
                // A dwell inside the main area requests an unforced run and bumps the same counter
                // as an exit; an enter only logs.
                startTest(context, location, false);
                if (NetworkUtils.isStatisticsEnabled(context)) {
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
                    EDebug.l("PREF:getStatActiveGeofenceEventCount");
                    int count = PreferenceManager.getDefaultSharedPreferences(preferenceStore.context)
                            .getInt("STAT_ACTIVE_GEOFENCE_EVENT_COUNT", 0) + 1;
                    EDebug.l("PREF:setStatActiveGeofenceEventCount: %d", count);
                    preferenceStore.putInt("STAT_ACTIVE_GEOFENCE_EVENT_COUNT", count);
                }
            }
            //Enter
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                EDebug.l("GeofenceBroadcastReceiver::onReceive():GEOFENCE_ACTIVE_ID: ENTER");
            }
        }

        //5. If Triggered BIG GEOFENCE
        if (isTriggeredBigGeofence) {
            //Transition TYPE
            //Exit
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                EDebug.l("GeofenceBroadcastReceiver::onReceive():GEOFENCE_BIG_ID: EXIT");
                // The manager's geofencingClient is set from its own context before each
                // big-geofence registration in this method.
                geofenceManager.geofencingClient = LocationServices.getGeofencingClient(geofenceManager.context);
                geofenceManager.registerBigGeofence(location);
            }
        }

        // A dwell in the big area, when the main area is not in the same event, registers a main
        // geofence at the current location and requests an unforced run.
        if (!isTriggeredActiveGeofence && isTriggeredBigGeofence) {
            //Dwell
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                geofenceManager.registerMainGeofence(location);
                EDebug.l("GeofenceBroadcastReceiver::onReceive():GEOFENCE_BIG_ID: DWELL");
                startTest(context, location, false);
            }
            //Enter
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                EDebug.l("GeofenceBroadcastReceiver::onReceive():GEOFENCE_BIG_ID: ENTER");
            }
        }

        //6. Check current big geofence location and update if needed
        try {
            PreferenceStore bigAreaStore = PreferenceStore.getInstance(context);
            EDebug.l("PREF:getBigTestAreaLocationsJson");
            // The stored big-area centre is read back as SimpleLocation JSON. A missing value, a
            // parse failure or any other exception falls through to registering a new big
            // geofence.
            String bigAreaJson = bigAreaStore.getString("TEST_BIG_AREA_LOCATION_JSON", null);
            if (bigAreaJson != null) {
                Location bigLocation = new Gson().fromJson(bigAreaJson, SimpleLocation.class).generateLocation();
                float[] distance = new float[3];
                // distance[0] is the distance in metres, so 100000 means 100 km. For example, a
                // location 120 km from the stored centre registers a new big geofence, while one
                // 40 km away returns early.
                Location.distanceBetween(location.getLatitude(), location.getLongitude(), bigLocation.getLatitude(), bigLocation.getLongitude(), distance);
                if (distance[0] < 100000.0F) {
                    return;//current location inside the BIG geofence. No need to register a new one
                }
            }
        } catch (Exception ignored) {
        }
        // This point is reached when no centre is stored, reading it failed, or the location is
        // 100 km or more from it. It runs even after the big-area exit branch has already
        // registered a big geofence in this event.
        EDebug.l("GeofenceBroadcastReceiver::onReceive():current location outside the BIG geofence. Register a new big geofence");
        geofenceManager.geofencingClient = LocationServices.getGeofencingClient(geofenceManager.context);
        geofenceManager.registerBigGeofence(location);
    }
}
