package com.bradania.android.sdk.Room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The SDK's database: the results it keeps until they are sent. Queries run off the main thread.
 */
@Database(entities = {LogEntry.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;

    public abstract LogDao logDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "bradania-sdk.db").build();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a result for the backup worker, on a background thread.
     */
    public static void store(Context context, String type, String data) {
        Context app = context.getApplicationContext();
        new Thread(() -> getInstance(app).logDao().insert(new LogEntry(type, data))).start();
    }
}
