package sdk.network

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import sdk.data.enums.MeasurementType
import sdk.network.data.local.db.Measurement

/**
 * The SDK's database: the measurements waiting for upload (one row each, the sample as JSON) and
 * the SDK's own key-value state.
 */
class DatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, "p3crowd.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE measurements (id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, " +
                "measurement_type TEXT NOT NULL, measurement_value TEXT NOT NULL)"
        )
        db.execSQL("CREATE TABLE preferences (key TEXT PRIMARY KEY, value TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Keeps [sample] as a measurement of [type] until it is uploaded. */
    fun insert(type: MeasurementType, sample: Any): Long {
        val row = Measurement(timestamp = System.currentTimeMillis(), type = type, data = JsonCodec.encode(sample))
        return writableDatabase.insert("measurements", null, row.toContentValues())
    }

    /** The oldest [limit] measurements; a type no longer known reads as UNKNOWN. */
    fun measurements(limit: Int): List<Measurement> = readableDatabase.rawQuery(
        "SELECT id, timestamp, measurement_type, measurement_value FROM measurements ORDER BY id LIMIT ?",
        arrayOf(limit.toString())
    ).use { cursor ->
        buildList {
            while (cursor.moveToNext()) {
                val type = MeasurementType.entries.find { it.name == cursor.getString(2) } ?: MeasurementType.UNKNOWN
                add(Measurement(cursor.getLong(0), cursor.getLong(1), type, cursor.getString(3)))
            }
        }
    }

    fun delete(ids: List<Long>) {
        if (ids.isEmpty()) return
        writableDatabase.delete("measurements", "id IN (${ids.joinToString { "?" }})", ids.map { it.toString() }.toTypedArray())
    }

    fun putValue(key: String, value: String) {
        val values = ContentValues().apply { put("key", key); put("value", value) }
        writableDatabase.insertWithOnConflict("preferences", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getValue(key: String): String? =
        readableDatabase.rawQuery("SELECT value FROM preferences WHERE key = ?", arrayOf(key))
            .use { if (it.moveToFirst()) it.getString(0) else null }

    companion object {
        @Volatile
        private var instance: DatabaseHelper? = null

        fun getInstance(context: Context): DatabaseHelper = instance ?: synchronized(this) {
            instance ?: DatabaseHelper(context.applicationContext).also { instance = it }
        }
    }
}
