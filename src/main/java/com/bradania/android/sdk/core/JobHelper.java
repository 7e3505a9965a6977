/*
 * Decides and starts the config's location jobs. Its public methods let a caller find a job's
 * geofences and test the device's location against them. A caller can also turn the location into
 * a grid cell relative to a start point saved per job, then call startGridJob() or
 * startJobWithoutGeofence(). Both end in runCommands(), which enqueues one AkamaiWorker per
 * command that fits the current network and records each in the GEOFENCE_TEST_ACTIONS list.
 * startGridJob() reads that list to skip a cell the job has already run in, and finishJob()
 * reports back to the listener.
 */
package com.bradania.android.sdk.core;

import android.content.Context;
import android.location.Location;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bradania.android.sdk.Models.Config.Command;
import com.bradania.android.sdk.Models.Config.Config;
import com.bradania.android.sdk.Models.Config.ExGeofence;
import com.bradania.android.sdk.Models.Config.GridExGeofence;
import com.bradania.android.sdk.Models.Config.Job;
import com.bradania.android.sdk.Models.GeofenceTestAction;
import com.bradania.android.sdk.Models.SimpleLocation;
import com.bradania.android.sdk.Public.EDebug;
import com.bradania.android.sdk.Workers.AkamaiWorker;
import com.bradania.android.sdk.utils.NetworkUtils;
import com.bradania.android.sdk.utils.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One run of the config's jobs (ConfigWorker): where the device is, which jobs apply there, and
 * the tests each job's commands start (AkamaiWorker), at most once per grid cell.
 */
public class JobHelper {
    public static volatile Location currentLocation;
    public static volatile Config activeConfig;

    public Context context;
    public int locationPriority;
    public int maxValidAccuracy;
    public long maxValidTimeMs;
    public String packageName;
    public JobListener listener;

    private final Gson gson = new Gson();

    public interface JobListener {
        void onJobFinished();
    }

    public Context getContext() {
        return context;
    }

    public void finishJob() {
        if (listener != null) {
            listener.onJobFinished();
        }
    }

    /**
     * Each job's id with its main geofences (null for a job without a list).
     */
    public static Map<String, List<ExGeofence>> getJobGeofences(Config config) {
        // Jobs sharing an id keep the last one's list; a config without jobs gives an empty map.
        Map<String, List<ExGeofence>> geofences = new HashMap<>();
        if (config.getJobs() != null) {
            for (Job job : config.getJobs()) {
                geofences.put(job.getId(), job.geofences);
            }
        }
        return geofences;
    }

    public static boolean isInsideGeofence(ExGeofence geofence, Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(geofence.latitude, geofence.longitude, location.getLatitude(), location.getLongitude(), distance);
        // Distance is in metres, and a point exactly on the radius counts as inside.
        return distance[0] <= geofence.radius;
    }

    /**
     * The grid cell of the current point, counted in cells of gridSize metres from the start
     * point; null without a grid size.
     */
    public static GridExGeofence createGridGeofence(String jobId, double startLat, double startLon,
                                                    double lat, double lon, double gridSize) {
        if (gridSize <= 0) {
            return null;
        }
        // A degree of latitude is about 111,320 m, and a degree of longitude shrinks by cos of the
        // start latitude. Cells therefore stay close to gridSize metres on both axes near the
        // start.
        double metersPerDegree = 111320.0;
        double lonScale = Math.cos(Math.toRadians(startLat));
        // floor keeps cell indices continuous across the start point: −0.3 cells gives −1, not 0.
        long x = (long) Math.floor((lon - startLon) * metersPerDegree * lonScale / gridSize);
        long y = (long) Math.floor((lat - startLat) * metersPerDegree / gridSize);
        // The centre of the cell, with half its size as radius. Example: start 45, 9, grid 100 m,
        // and point 45.001, 9.002 give y 1 and x 1, so index 1_1, centre latitude about 45.00135
        // and radius 50.
        double centerLat = startLat + (y + 0.5) * gridSize / metersPerDegree;
        double centerLon = startLon + (x + 0.5) * gridSize / (metersPerDegree * lonScale);
        return new GridExGeofence(jobId, x + "_" + y, centerLat, centerLon, gridSize / 2);
    }

    public Location getStartLocation(String jobId) {
        // Start points are kept per job id; the result is null when none was saved.
        Map<String, SimpleLocation> starts = PreferenceStore.getInstance(context).getGridStartLocations();
        SimpleLocation start = starts == null ? null : starts.get(jobId);
        return start == null ? null : start.generateLocation();
    }

    public void saveStartLocation(String jobId, Location location) {
        PreferenceStore store = PreferenceStore.getInstance(context);
        Map<String, SimpleLocation> starts = store.getGridStartLocations();
        if (starts == null) {
            starts = new HashMap<>();
        }
        starts.put(jobId, SimpleLocation.create(location));
        // The whole map is written back as JSON each time, so other jobs' start points are kept.
        store.putString("SPROBE_GRID_START_LOCATION_POINT_KEY", gson.toJson(starts));
    }

    public void startJobWithoutGeofence(String jobId, Config config) {
        for (Job job : config.getJobs()) {
            // The first job with the id runs, and its actions record "-" as grid index; an unknown
            // id does nothing.
            if (job.getId().contentEquals(jobId)) {
                runCommands(job, "-");
                return;
            }
        }
    }

    /**
     * Runs the job's commands in the cell unless they ran there already, or mobile data used this
     * month is past maxMobileMB.
     */
    public void startGridJob(Job job, GridExGeofence cell, Long maxMobileMB) {
        // The limit applies only on mobile networks and only when one is given; usage is the
        // stored float compared in MB.
        if (NetworkUtils.isMobileNetwork(context) && maxMobileMB != null
                && PreferenceStore.getInstance(context).getFloat("SPROBE_USED_MB_MOBILE_CONNECTION_KEY_1", 0F) > maxMobileMB) {
            EDebug.l("JobHelper::startGridJob(): mobile data limit reached");
            return;
        }
        // One recorded action for this job and cell stops it, whichever command that action was
        // for.
        for (GeofenceTestAction action : testActions()) {
            if (job.getId().contentEquals(action.getIdJob()) && cell.gridIndex.contentEquals(action.getGridIndex())) {
                EDebug.l("JobHelper::startGridJob(): cell tested already " + cell.gridIndex);
                return;
            }
        }
        runCommands(job, cell.gridIndex);
    }

    private List<GeofenceTestAction> testActions() {
        String json = PreferenceStore.getInstance(context).getString("GEOFENCE_TEST_ACTIONS", null);
        List<GeofenceTestAction> actions = json == null ? null
                : gson.fromJson(json, new TypeToken<List<GeofenceTestAction>>() {
                }.getType());
        // Gives an empty list when nothing was stored, so callers can append to it.
        return actions != null ? actions : new ArrayList<>();
    }

    private void runCommands(Job job, String gridIndex) {
        if (job.commands == null) {
            return;
        }
        List<GeofenceTestAction> actions = testActions();
        boolean mobile = NetworkUtils.isMobileNetwork(context);
        for (Command command : job.commands) {
            String type = command.getConnectionType();
            // A command for the other network is skipped: on mobile the "wifi" ones, otherwise the
            // "mobile" ones. A null type runs on either.
            if (type != null && type.equalsIgnoreCase(mobile ? "wifi" : "mobile")) {
                continue;
            }
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AkamaiWorker.class)
                    .addTag("AKAMAI_WORKER")
                    .setInputData(commandData(command.getCommand()))
                    .build();
            WorkManager.getInstance(context).enqueue(request);
            // Recorded when the work is enqueued, whether or not the work later succeeds.
            actions.add(new GeofenceTestAction(job.getId(), gridIndex, command.getId(), System.currentTimeMillis()));
            EDebug.l("JobHelper: command " + command.getId() + " of job " + job.getId() + " started");
        }
        PreferenceStore store = PreferenceStore.getInstance(context);
        // The list is written back once after the loop, along with the job's last run time, even
        // when every command was skipped.
        store.putString("GEOFENCE_TEST_ACTIONS", gson.toJson(actions));
        store.putLong("SPROBE_JOB_SUCCESS_LAST_TIME" + job.getId(), System.currentTimeMillis());
    }

    /**
     * "key=value|" pairs as work input: whole numbers as ints, true/false as booleans.
     */
    static Data commandData(String command) {
        Data.Builder data = new Data.Builder();
        for (String pair : command.split("\\|")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no '=' or an empty key; the value is everything after the first
            // '=', further '=' signs included.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // At most 9 digits, so parseInt can't overflow. Example: "a=7|b=true|c=x" gives int 7,
            // boolean true and string "x". "True" stays a string, since the match is
            // case-sensitive.
            if (value.matches("-?\\d{1,9}")) {
                data.putInt(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                data.putBoolean(key, Boolean.parseBoolean(value));
            } else {
                data.putString(key, value);
            }
        }
        return data.build();
    }
}
