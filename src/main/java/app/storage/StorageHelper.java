package app.storage;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.NewsItem;

/**
 * The database of the received notifications: one Cupboard table of NewsItem rows, written by
 * NotificationTask and listed by NotificationsFragment.
 */
public final class StorageHelper extends SQLiteOpenHelper {

    static {
        // Both callers reach the table through the global cupboard(), which knows only what is
        // registered.
        cupboard().register(NewsItem.class);
    }

    public StorageHelper(Context context) {
        super(context, "notifications.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    /**
     * Creates the table if it is missing and adds the columns NewsItem gained; rows are kept.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        cupboard().withDatabase(db).upgradeTables();
    }
}
