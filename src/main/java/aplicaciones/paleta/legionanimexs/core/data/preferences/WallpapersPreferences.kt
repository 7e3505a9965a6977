/*
 * Caches wallpaper data as JSON strings in a Preferences DataStore and stores the time each cache
 * was written, so callers can judge how fresh it is. Photo collections are kept per collection
 * number, with keys built by appending that number to a prefix. The wallpaper option list uses
 * fixed keys. Each setter writes the data and its timestamp in one edit. Each getter reads one
 * snapshot and returns an empty string or 1L when nothing is stored.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import aplicaciones.paleta.legionanimexs.wallpapers.data.network.WallpaperAnimeApiModel
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

class WallpapersPreferences(
    private val dataStore: DataStore<Preferences>,
    val modules: SharedSettingsRepository
) {

    suspend fun getLastPhotoCollection(numberCollection: Int): String {
        val preferences = dataStore.data.first()
        // The key is built from the collection number: collection 3 reads
        // "last_photo_collection_3", the same key the setter writes.
        return preferences[stringPreferencesKey("last_photo_collection_$numberCollection")] ?: ""
    }

    suspend fun getLastWallOptionsList(): String {
        val preferences = dataStore.data.first()
        return preferences[LAST_WALL_KEY] ?: ""
    }

    suspend fun getTimeLastPhotoCollection(numberCollection: Int): Long {
        val preferences = dataStore.data.first()
        // For collection 3 the key is "time_update_photo_collection_3". 1L means no time has been
        // stored yet.
        return preferences[longPreferencesKey("$TIME_UPDATE_PHOTO_COLLECTION$numberCollection")] ?: 1L
    }

    suspend fun getTimeWallOptionsList(): Long {
        val preferences = dataStore.data.first()
        return preferences[TIME_UPDATE_WALL_LIST_KEY] ?: 1L
    }

    suspend fun setLastPhotoCollectionWithTime(formatedPhotos: ArrayList<List<Map<String, String>>>, numberCollection: Int) {
        dataStore.edit { preferences ->
            val key = stringPreferencesKey("last_photo_collection_$numberCollection")
            val timeKey = longPreferencesKey("$TIME_UPDATE_PHOTO_COLLECTION$numberCollection")
            // Gson turns the list of string maps into one JSON array string, because a Preferences
            // DataStore can only hold primitive values.
            preferences[key] = Gson().toJson(formatedPhotos)
            // The value is epoch milliseconds, written in the same transaction as the data so the
            // two always match.
            preferences[timeKey] = System.currentTimeMillis()
        }
    }

    suspend fun setWallOptionsListWithTime(items: List<WallpaperAnimeApiModel>) {
        dataStore.edit { preferences ->
            preferences[LAST_WALL_KEY] = Gson().toJson(items)
            // The timestamp and the list change together, so a read cannot pair new data with an
            // old time.
            preferences[TIME_UPDATE_WALL_LIST_KEY] = System.currentTimeMillis()
        }
    }

    /**
     * The photo collection prefix is a plain string rather than a key because the full key depends
     * on the collection number at each call.
     */
    companion object {
        private const val TIME_UPDATE_PHOTO_COLLECTION = "time_update_photo_collection_"
        private const val TIME_UPDATE_WALL_LIST = "time_update_wall_list"
        private val LAST_WALL_KEY = stringPreferencesKey("last_wall")
        private val TIME_UPDATE_WALL_LIST_KEY = longPreferencesKey(TIME_UPDATE_WALL_LIST)
    }

}
