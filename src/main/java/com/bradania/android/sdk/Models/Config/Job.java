package com.bradania.android.sdk.Models.Config;

import java.util.List;

/**
 * A measurement job: its commands, run inside its geofences (a grid of cells of gridSize metres
 * from the first point tested), at most hourlyFrequency times an hour, in the listed countries.
 */
public class Job {
    public String id;
    public List<Command> commands;
    public List<ExGeofence> geofences;
    public List<IgnoreArea> ignoreAreas;
    public List<String> countries;
    public Double hourlyFrequency;
    public double gridSize;

    public String getId() {
        return id;
    }

    public List<String> getCountries() {
        return countries;
    }

    public List<IgnoreArea> getIgnoreAreas() {
        return ignoreAreas;
    }

    public double getGridSize() {
        return gridSize;
    }
}
