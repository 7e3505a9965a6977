/*
 * Room queries on the LogEntry table: all rows oldest first, deletion of rows older than a time,
 * insertion of one row, and deletion of given rows.
 */
package com.bradania.android.sdk.Room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LogDao {
    @Query("SELECT * FROM LogEntry ORDER BY timestamp")
    List<LogEntry> getAll();

    @Query("DELETE FROM LogEntry WHERE timestamp < :time")
    void deleteOlderThan(long time);

    @Insert
    void insert(LogEntry entry);

    @Delete
    void delete(LogEntry[] entries);
}
