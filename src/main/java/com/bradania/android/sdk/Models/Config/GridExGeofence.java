package com.bradania.android.sdk.Models.Config;

/**
 * One cell of a job's grid: its index ("x_y" cells from the start point) and its circle.
 */
public class GridExGeofence extends ExGeofence {
    public String gridIndex;

    public GridExGeofence(String id, String gridIndex, double latitude, double longitude, double radius) {
        super(id, latitude, longitude, radius);
        this.gridIndex = gridIndex;
    }

    @Override
    public String toString() {
        return super.toString() + "[" + gridIndex + "]";
    }
}
