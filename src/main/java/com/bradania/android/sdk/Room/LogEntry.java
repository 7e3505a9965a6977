package com.bradania.android.sdk.Room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A result not sent yet: its type (logA, logC, logS, logW, logPassive, logConnectionIssue,
 * logSdkDebug), when it was made and its JSON.
 */
@Entity
public class LogEntry {
    @PrimaryKey(autoGenerate = true)
    public long id;
    public long timestamp;
    public String type;
    public String data;

    public LogEntry() {
    }

    public LogEntry(String type, String data) {
        this.timestamp = System.currentTimeMillis();
        this.type = type;
        this.data = data;
    }
}
