/*
 * Stores emission settings in a DataStore: the last emissions list as JSON, the last update time
 * in epoch milliseconds, and a view-format number. Each getter reads one snapshot and returns a
 * default when the key is absent, and each setter writes a single key in its own edit.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class EmissionsPreferences(
    private val dataStore: DataStore<Preferences>,
    val sharedSettings: SharedSettingsRepository
) {
    /**
     * Returns an empty string when nothing has been saved yet.
     */
    suspend fun getLastEmission() = dataStore.data.first()[lastEmission] ?: ""
    /**
     * Defaults to 1L, one millisecond after the epoch, when never stamped.
     */
    suspend fun getTimeEmissions() = dataStore.data.first()[timeUpdateEmissions] ?: 1L
    suspend fun getFormatView() = dataStore.data.first()[formatView] ?: 4

    /**
     * Gson turns the whole list into one JSON string, and callers must parse it back themselves.
     */
    suspend fun setLastEmission(emissions: ArrayList<Any>) {
        dataStore.edit { prefs ->
            prefs[lastEmission] = Gson().toJson(emissions)
        }
    }
    
    /**
     * Stores the current wall-clock time.
     */
    suspend fun setTimeEmissions() {
        dataStore.edit { prefs ->
            prefs[timeUpdateEmissions] = System.currentTimeMillis()
        }
    }
    
    suspend fun setFormatView(value: Int) {
        dataStore.edit { it[formatView] = value }
    }
    
    companion object {
        val lastEmission = stringPreferencesKey("last_emission")
        val timeUpdateEmissions = longPreferencesKey("time_update_emissions")
        /**
         * Stored values are found by these key strings, so renaming one such as "emission_view"
         * drops what was saved under it.
         */
        val formatView = intPreferencesKey("emission_view")
    }
}
