/*
 * Stores the Favorites section's settings in a Preferences DataStore: a view format, a long-click
 * option, a search flag, an update timestamp and per-section strings. Each getter reads the first
 * snapshot of the data flow and returns a default when the key is absent. Section strings use keys
 * built by buildSectionKey. resetFavoritesSection uses setLastFavoriteSection to move a value from
 * a positive section key to its negative, "resp_"-prefixed counterpart. The update check also
 * needs a session from SharedSettingsRepository.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

/**
 * Preferencias de la sección de Favoritos.
 */
class FavoritesPreferences(
    private val dataStore: DataStore<Preferences>,
    val settingsRepository: SharedSettingsRepository
) {
    companion object {
        val searchAtFavKey = booleanPreferencesKey("search_fav")
        val timeUpdateFavoriteKey = longPreferencesKey("time_update_favorite")
        val longClickFavoriteAndMoreKey = intPreferencesKey("remove_favorites_and_more")
        val formatViewKey = intPreferencesKey("favorites_view")

        /**
         * Example: 1 gives "last_favorite", -1 gives "resp_last_favorite", and 5 with search gives
         * "last_seens_search". Any other section gets an empty root, so all such sections share
         * one key.
         */
        fun buildSectionKey(section: Int, isSearchEnabled: Boolean): String {
            val keyRoot = when (section) {
                -1, 1, ->
                    "last_favorite"
                -5, 5, ->
                    "last_seens"
                else ->
                    ""
            }

            val preferenceKey = when (section) {
                -5, -1, ->
                    "resp_$keyRoot"
                else ->
                    keyRoot
            }

            return if (isSearchEnabled) "${preferenceKey}_search" else preferenceKey
        }
    }

    suspend fun getFormatView(): Int = dataStore.data.first()[formatViewKey] ?: 4

    /**
     * Always reads the key without the "_search" suffix, and returns "" when nothing is stored.
     */
    suspend fun getLastFavoriteSection(section: Int): String =
        dataStore.data.first()[stringPreferencesKey(buildSectionKey(section, isSearchEnabled = false))] ?: ""

    /**
     * Prefers the -1 value and falls back to section 1 only when the -1 value is empty.
     */
    suspend fun getLastFavoritesAndMore(): String {
        val lastFavoriteDate = getLastFavoriteSection(-1)
        if (lastFavoriteDate.isNotEmpty()) return lastFavoriteDate
        return getLastFavoriteSection(1)
    }

    suspend fun getLongClickFavoriteAndMore(): Int {
        return dataStore.data.first()[longClickFavoriteAndMoreKey] ?: 3
    }

    suspend fun getTimeFavorites(): Long = dataStore.data.first()[timeUpdateFavoriteKey] ?: 1

    suspend fun hasFavoritesPref(): Boolean {
        return getLastFavoriteSection(1).isNotEmpty()
                || getLastFavoriteSection(-1).isNotEmpty()
    }

    /**
     * Returns true only when a session exists and the section's stored string is empty.
     */
    suspend fun isNecessaryUpdateTabFavoriteSection(section: Int): Boolean {
        if (!settingsRepository.hasSession()) {
            return false
        }

        val last = getLastFavoriteSection(section)
        if (last.isEmpty()) {
            return true
        }

        return false
    }

    suspend fun resetFavoritesSection(section: Int) {
        // Only sections 1 and 5 can be reset, and any other value writes nothing.
        if (section != 1 && section != 5) return

        val lastGoodFav = getLastFavoriteSection(section)

        // Example: if section 5 holds "abc", one edit sets "resp_last_seens" to "abc" and
        // "last_seens" to "".
        if (lastGoodFav.isNotEmpty()) {
            // pasa el valor a la sección de signo opuesto y vacía la original
            setLastFavoriteSection(
                favoriteValue = lastGoodFav,
                keySection = section * -1,
                searchEnabled = false,
                section = section
            )
            return
        }

        //vaciar esa raiz del 1 o del 5
        setLastFavoriteSection(
            favoriteValue = "",
            keySection = section,
            searchEnabled = false,
            section = 0
        )
    }

    suspend fun setFormatView(formatView: Int) {
        dataStore.edit {
            it[formatViewKey] = formatView
        }
    }

    suspend fun setLastFavoriteSection(
        favoriteValue: String,
        keySection: Int,
        searchEnabled: Boolean,
        section: Int
    ) {
        // Both writes happen in one edit and share the same search suffix. If keySection and
        // section build the same key, the clear runs second and leaves that key empty.
        dataStore.edit {
            it[stringPreferencesKey(buildSectionKey(keySection, searchEnabled))] = favoriteValue
            if(section == 1 || section == 5) {
                it[stringPreferencesKey(buildSectionKey(section, searchEnabled))] = ""
            }
        }
    }

    suspend fun setLongClickFavoriteAndMore(value: Int) {
        dataStore.edit {
            it[longClickFavoriteAndMoreKey] = value
        }
    }

    suspend fun setSearchAtFav(searchAtFav: Boolean) {
        dataStore.edit { it[searchAtFavKey] = searchAtFav }
    }

    /**
     * Stores the current epoch milliseconds, and getTimeFavorites returns 1 until this has run.
     */
    suspend fun setTimeFavorites() {
        dataStore.edit {
            it[timeUpdateFavoriteKey] = System.currentTimeMillis()
        }
    }
}
