/*
 * Persists directory-screen settings in a Preferences DataStore: a view format id, two JSON lists
 * of directories selected by a plain flag, a studios string, and a rotating history of up to 50
 * searches. Each search is stored as the path, the separator "|_filter_|" and the Gson JSON, under
 * keys search_1 to search_50. count_search holds the last slot written, so each save goes to the
 * next slot. Reads take one snapshot with first(), and writes go through edit.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import aplicaciones.paleta.legionanimexs.core.constants.Config
import com.google.gson.Gson
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class DirectoriesPreferences(
    val dataStore: DataStore<Preferences>,
    val sharedSettings: SharedSettingsRepository
) {
    // Returns the first stored search (slots 1..50) whose stored path equals the given path
    suspend fun getCommonSearches(path: String): String {
        val preferences = dataStore.data.first()
        for (i in 1..50) {
            val search = preferences[stringPreferencesKey("search_$i")] ?: ""
            // Requiring the separator after the path keeps path "a" from matching an entry for
            // "ab"; the returned string still includes the path and separator prefix.
            if (search.isNotEmpty() && search.startsWith("$path|_filter_|")) {
                return search
            }
        }
        // Returned when no slot matches, including when no search was ever saved.
        return ""
    }

    suspend fun getCountSearch(): Int =
        dataStore.data.first()[countSearchKey] ?: 1

    suspend fun getFormatView(): Int =
        dataStore.data.first()[directoryViewKey] ?: 4

    suspend fun getPlainDirectories(plain: Boolean): String =
        dataStore.data.first()[plainDirectoryKeys[if(plain) 1 else 0]] ?: ""

    suspend fun setCommonSearches(commonDirectories: List<DirectoryModel>, path: String) {
        var directories: String = Gson().toJson(commonDirectories)
        if(directories.isNotEmpty()){
            directories = directories.trim()
            var newCount = getCountSearch() + 1
            // Wrap around to reuse the oldest of the 50 history slots
            if (newCount > 50) {
                newCount = 1
            }
            dataStore.edit {
                val key = stringPreferencesKey("search_$newCount")
                // Count and entry are written in one edit, so they are committed together.
                it[countSearchKey] = newCount
                it[key] = "$path|_filter_|$directories"
            }
        }
    }

    suspend fun setFormatView(viewId: Int) {
        dataStore.edit { it[directoryViewKey] = viewId }
    }

    suspend fun setPlainDirectories(directories: List<DirectoryModel>, plain: Boolean) {
       val key = plainDirectoryKeys[if(plain) 1 else 0]
        dataStore.edit {
            // Replaces any list stored earlier for the same flag.
            it[key] = Gson().toJson(directories )
        }
    }

    suspend fun setStudios(value: String){
        dataStore.edit { it[currentStudiosKey] = value }
    }

    companion object {
        /**
         * Config.plainDirectoryNames needs at least two entries. Index 1 holds plain directories and
         * index 0 the others.
         */
        private val plainDirectoryKeys: List<Preferences.Key<String>> =
            List(2) { stringPreferencesKey(Config.plainDirectoryNames[it]) }

        private val currentStudiosKey = stringPreferencesKey("current_studios")
        private val countSearchKey = intPreferencesKey("count_search")
        private val directoryViewKey = intPreferencesKey("directory_view")
    }
}
