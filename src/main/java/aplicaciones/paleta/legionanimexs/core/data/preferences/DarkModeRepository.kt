/*
 * Keeps one dark-mode flag in its own preferences DataStore file named "dark_mode" and exposes it
 * as darkModeFlow. saveDarkmode writes the flag, and DataStore then emits the new value to
 * collectors of that flow.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DarkModeRepository {

    private val context: Context

    val darkModeFlow: Flow<Boolean>

    constructor(
        context: Context
    ) {
        this.context = context

        darkModeFlow = context.dataStore.data.map {
            // A missing key reads as true, so dark mode is on until saveDarkmode first stores a
            // value.
            it[darkModeKey] ?: true
        }
    }

    suspend fun saveDarkmode(darkMode: Boolean) {
        context.dataStore.edit {
            it[darkModeKey] = darkMode
        }
    }

    companion object {
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "dark_mode")

        private val darkModeKey = booleanPreferencesKey("dark_mode")
    }

}
