/*
 * Removes persisted game state, either saved-game rows from the "Partidas" table or a single key
 * from a named preferences file.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

public final class GameStorage {
    public Context context;

    public GameStorage(Context context) {
        this.context = context;
    }

    /**
     * Deletes every row whose nombre equals the given name, binding it as a parameter, and then
     * closes the database.
     */
    public final void deleteSavedGame(String nombre) {
        SQLiteDatabase db = new ScoreDatabaseHelper(this.context).getWritableDatabase();
        String[] whereArgs = new String[]{nombre};
        if (db != null) {
            db.delete("Partidas", "nombre=?", whereArgs);
            db.close();
        }
    }

    public final void removePreference(String key, String preferenceName) {
        SharedPreferences caches = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // The key is removed only when present, and commit() writes the change synchronously.
        if (caches.contains(key)) {
            caches.edit().remove(key).commit();
        }
    }
}
