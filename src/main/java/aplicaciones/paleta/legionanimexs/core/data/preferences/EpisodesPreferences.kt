/*
 * Keeps episode-screen settings in a Preferences DataStore and caches lists as JSON under keys
 * built from a tag and an id. Module and review-count logic is passed on to
 * SharedSettingsRepository. Each getter reads one snapshot with data.first() and returns a default
 * when the key is unset.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

class EpisodesPreferences(
    val dataStore: DataStore<Preferences>,
    val settings: SharedSettingsRepository,
    val storage: FavoritesPreferences,
    val wallpapers: WallpapersPreferences
) {
    suspend fun setModules(count:Int,type:String){
        settings.setModules(count,type)
    }
    suspend fun getTimesSynopsisRequested(): Boolean {
        return if(settings.isValidRegion()){
            // Only the first value of the pair is used, and reviewTimes is never called when the
            // region check fails.
            settings.reviewTimes(4,true).first
        } else false
    }

    suspend fun setTabSynopsis(value: Int) {
        dataStore.edit { preferences ->
            preferences[tabSynopsisKey] = value
        }
    }

    suspend fun getTabSynopsis(): Int {
        val preferences = dataStore.data.first()
        // A tab that has never been stored reads as 0.
        return preferences[tabSynopsisKey] ?: 0
    }

    suspend fun setOrderSeen(value: Boolean) {
        dataStore.edit { preferences ->
            preferences[orderSeenKey] = value
        }
    }

    suspend fun getOrderSeen(): Boolean {
        val preferences = dataStore.data.first()
        return preferences[orderSeenKey] ?: false
    }

    suspend fun setObjectJikan(list: List<Any>, tag: String, id: Int) {
        val gson = Gson()

        // Empty lists are skipped, so any earlier JSON under the same key stays cached.
        if (list.isNotEmpty()) {
            // The key is tag, underscore, then id, so tag "episodes" with id 12 gives
            // "episodes_12". It must match the key built in getObjectJikan.
            val key = stringPreferencesKey("${tag}_$id")
            val json = gson.toJson(list)

            dataStore.edit { preferences ->
                preferences[key] = json
            }
        }
    }

    suspend fun getObjectJikan(id: Int, tag: String): String {
        val key = stringPreferencesKey("${tag}_$id")
        val preferences = dataStore.data.first()
        return preferences[key] ?: ""
    }


    companion object{
        val tabSynopsisKey = intPreferencesKey("tab_synopsis")
        val orderSeenKey = booleanPreferencesKey("order_seen")
    }
}
