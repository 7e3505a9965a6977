/*
 * Caches lyric lists in a Preferences DataStore as Gson JSON strings, each paired with the
 * millisecond time it was written. Each setter writes the JSON and the time in one edit, and each
 * getter reads one snapshot via first(). The options list uses fixed keys; collections use keys
 * suffixed by an index. Missing entries read back as an empty string or a time of 1.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

class MusicPreferences(
    private val dataStore: DataStore<Preferences>,
    val settingsRepository: SharedSettingsRepository
) {

    companion object {
        val LAST_LYRIC_KEY = stringPreferencesKey("last_lyric")
        val TIME_UPDATE_LYRIC_LIST_KEY = longPreferencesKey("time_update_lyric_list")
    }

    suspend fun getLastLyricOptionsList(): String {
        val preferences = dataStore.data.first()
        val name = preferences[LAST_LYRIC_KEY]
        return name ?: ""
    }

    suspend fun getLastLyricsCollection(index: Int): String {
        val preferences = dataStore.data.first()
        // The key name must match the one built in setLastLyricCollectionWithTime; index 3 gives
        // "last_lyric_collection_3".
        val keyCollection =  stringPreferencesKey("last_lyric_collection_${index}")
        val name = preferences[keyCollection]
        return name ?: ""
    }

    suspend fun getTimeLastLyricCollection(index: Int): Long {
        val preferences = dataStore.data.first()
        val keyCollection =  longPreferencesKey("time_update_lyric_collection_${index}")
        val time = preferences[keyCollection]
        // With nothing stored for this index, 1 is returned, which is older than any time the
        // setter writes.
        return time ?: 1L
    }


    suspend fun getTimeLyricsOptionsList(): Long {
        val preferences = dataStore.data.first()
        val name = preferences[TIME_UPDATE_LYRIC_LIST_KEY]
        return name ?: 1L
    }

    // Stores the list as JSON together with the time of the update
    suspend fun<T> setLastLyricCollectionWithTime(index: Int,value: List<T>) {
        // Both keys are set in one edit, so the JSON and its timestamp are written together or not
        // at all.
        dataStore.edit { preferences ->
            val keyCollection =  stringPreferencesKey("last_lyric_collection_${index}")
            val keyTimeCollection =  longPreferencesKey("time_update_lyric_collection_${index}")
            preferences[keyCollection] = Gson().toJson(value)
            preferences[keyTimeCollection] = System.currentTimeMillis()
        }
    }

    suspend fun<T> setLyricsOptionsListWithTime(value: List<T>) {
        dataStore.edit { preferences ->
            preferences[LAST_LYRIC_KEY] = Gson().toJson(value)
            preferences[TIME_UPDATE_LYRIC_LIST_KEY] = System.currentTimeMillis()
        }
    }



}
