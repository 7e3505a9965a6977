package aplicaciones.paleta.legionanimexs.jigsaw.ui.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The jigsaw's own database "DBPuntuacion": saved games (Partidas, one row per image name plus
 * piece count) and solved images (Hechos, one column per piece count).
 */
public final class DataBaseSQLiteHelper extends SQLiteOpenHelper {

    public String db_puzzles = "CREATE TABLE Partidas (estilo INTEGER, ajuste INTEGER, ordenar INTEGER, nombre TEXT, " +
            "posicion_x TEXT, posicion_y TEXT, grupos INTEGER, pos_grupos TEXT, tiempo LONG)";

    /**
     * There is one column per piece count: 16, 36, 64, 100, 144, 196 and 256, the squares of 4 to
     * 16.
     */
    public String db_records = "CREATE TABLE Hechos (nombre TEXT, nombre16 INTEGER, nombre36 INTEGER , nombre64 INTEGER, nombre100 INTEGER, " +
            "nombre144 INTEGER, nombre196 INTEGER, nombre256 INTEGER)";

    public DataBaseSQLiteHelper(Context context) {
        super(context, "DBPuntuacion", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(db_puzzles);
        db.execSQL(db_records);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int vieja, int nueva) {
        // On upgrade, the saved games in Partidas are discarded.
        db.execSQL("DROP TABLE IF EXISTS Partidas");
        db.execSQL(db_puzzles);
    }
}
