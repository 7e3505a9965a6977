/*
 * Settings kept in the database are stored as strings: Long and Int values are written with
 * toString and parsed back on reading. Shared preferences are read with their own typed getters
 * and a null default for strings.
 */
package sdk.network

import android.content.SharedPreferences

/** Reads and writes the SDK's settings, in its database or in its shared preferences. */
internal object PreferenceHelper {

    fun putString(db: DatabaseHelper, key: String, value: String) = db.putValue(key, value)

    fun put(db: DatabaseHelper, key: String, value: Long) = db.putValue(key, value.toString())

    fun put(db: DatabaseHelper, key: String, value: Int) = db.putValue(key, value.toString())

    fun getString(db: DatabaseHelper, key: String): String? = db.getValue(key)

    /**
     * A missing key, or a stored value that does not parse as a Long (for example "abc"), returns
     * default.
     */
    fun getLong(db: DatabaseHelper, key: String, default: Long): Long = db.getValue(key)?.toLongOrNull() ?: default

    fun getString(preferences: SharedPreferences, key: String): String? = preferences.getString(key, null)

    fun getLong(preferences: SharedPreferences, key: String, default: Long): Long = preferences.getLong(key, default)
}
