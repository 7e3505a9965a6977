/*
 * Gson model carrying a job ID, grid index, command ID and timestamp, serialised under short JSON
 * keys.
 */
package com.bradania.android.sdk.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GeofenceTestAction {

    @Expose
    @SerializedName("idJ")
    private String idJob;
    @Expose
    @SerializedName("gInd")
    private String gridIndex;
    @Expose
    @SerializedName("idC")
    private String idCommand;
    @Expose
    @SerializedName("t")
    private long timestamp;

    /**
     * Gson can build instances through this constructor; fields absent from the JSON stay null,
     * and the timestamp stays 0.
     */
    public GeofenceTestAction(){

    }

    public String getGridIndex() {
        return gridIndex;
    }

    public String getIdCommand() {
        return idCommand;
    }

    public String getIdJob() {
        return idJob;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setGridIndex(String gridIndex) {
        this.gridIndex = gridIndex;
    }

    public void setIdCommand(String idCommand) {
        this.idCommand = idCommand;
    }

    public void setIdJob(String idJob) {
        this.idJob = idJob;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stores the arguments as given with no checks, so any of the strings may be null.
     */
    public GeofenceTestAction(String idJob, String gridIndex, String idCommand, long timestamp) {
        this.idJob = idJob;
        this.gridIndex = gridIndex;
        this.idCommand = idCommand;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "GeofenceTestAction{" +
                "idJob='" + idJob + '\'' +
                ", gridIndex='" + gridIndex + '\'' +
                ", idCommand='" + idCommand + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
