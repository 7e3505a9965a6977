/*
 * SQLiteOpenHelper for the database DBPuntuacion: on first open it creates Partidas, Hechos and
 * GameTimer, where the last two hold one column per piece count from 16 to 256.
 */
package app.jigsaw.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ScoreDatabaseHelper extends SQLiteOpenHelper {

	public String db_puzzles = "CREATE TABLE Partidas (estilo INTEGER, ajuste INTEGER, ordenar INTEGER, nombre TEXT, " +
											   "posicion_x TEXT, posicion_y TEXT, grupos INTEGER, pos_grupos TEXT, tiempo LONG)";
	
	public String db_records = "CREATE TABLE Hechos (nombre TEXT, nombre16 INTEGER, nombre36 INTEGER , nombre64 INTEGER, nombre100 INTEGER, " +
											   "nombre144 INTEGER, nombre196 INTEGER, nombre256 INTEGER)";
	
	public String db_timers = "CREATE TABLE GameTimer  (nombre TEXT, crono16 INTEGER, crono36 INTEGER , crono64 INTEGER, crono100 INTEGER, " +
											   "crono144 INTEGER, crono196 INTEGER, crono256 INTEGER, hechos16 INTEGER , hechos36 INTEGER, hechos64 INTEGER, hechos100 INTEGER, " +
											   "hechos144 INTEGER, hechos196 INTEGER, hechos256 INTEGER)";

	/**
	 * The version is fixed at 1; opening a file stored with an older version runs onUpgrade.
	 */
	public ScoreDatabaseHelper(Context context) {	
	    super(context, "DBPuntuacion", null, 1);  
	}

	@Override 
	public final void onCreate(SQLiteDatabase db) {  
	    db.execSQL(db_puzzles);  
	    db.execSQL(db_records);
	    db.execSQL(db_timers);
	}

	/**
	 * Only Partidas is dropped and rebuilt, so its rows are lost; Hechos and GameTimer keep theirs
	 * because their statements are rewritten to CREATE TABLE IF NOT EXISTS.
	 */
	@Override 
	public final void onUpgrade(SQLiteDatabase db, int vieja, int nueva) {  
	    db.execSQL("DROP TABLE IF EXISTS Partidas");  
	    db.execSQL(db_puzzles);
	    db.execSQL(db_records.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
	    db.execSQL(db_timers.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
	}
	   
}
