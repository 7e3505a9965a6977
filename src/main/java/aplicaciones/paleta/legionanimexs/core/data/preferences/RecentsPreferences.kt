/*
 * Persists recents state in a Preferences DataStore: a JSON snapshot of the last recent list, the
 * last refresh time, a full-update flag, a last-seen string with a backup copy, and a view-format
 * index. Each getter reads a single snapshot with first(), so it returns the current value once
 * instead of observing changes. Each setter runs as its own edit transaction. News availability is
 * passed on to the shared settings repository instead of being stored here.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import android.text.TextUtils
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.R
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class RecentsPreferences @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    val settingsRepository: SharedSettingsRepository,
    private val favoritesPreferences: FavoritesPreferences
) {
    companion object {
        private val lastRecent = stringPreferencesKey("last_recent")
        private val timeUpdateRecents =
            longPreferencesKey("time_update_recents")
        private val updateFull = booleanPreferencesKey("hasUpdateF")
        private val lastSeens = stringPreferencesKey("last_seens")
        /**
         * Holds the copy of lastSeens that resetSeens saves before clearing it.
         */
        private val respLastSeens = stringPreferencesKey("resp_last_seens")
        private val recentsView = intPreferencesKey("recents_view")
    }

    /**
     * Returns 0 when no view format has been stored.
     */
    suspend fun getFormatView() = dataStore.data.first()[recentsView] ?: 0

    // The app's name, sent with v1/recents
    fun getAppName(): String = MyApplication.current.getString(R.string.app_name)

    // The device language, sent with v1/recents
    fun getLanguageByIndex(): String = Locale.getDefault().language

    suspend fun getLastRecent(): String {
        return dataStore.data.first()[lastRecent] ?: ""
    }

    suspend fun getLastSeen(): String {
        return dataStore.data.first()[lastSeens] ?: ""
    }

    suspend fun getTimeRecents(): Long {
        // Returns 1L, not 0, when no refresh time has been stored.
        return dataStore.data.first()[timeUpdateRecents] ?: 1L
    }

    // Backs up the current last-seen value before clearing it
    suspend fun resetSeens() {
        val lastSeen = getLastSeen()
        // An empty value is not backed up, so repeated resets keep the earlier backup.
        if (!TextUtils.isEmpty(lastSeen))
            dataStore.edit { preference -> preference[respLastSeens] = lastSeen }
        // This is a second, separate edit, so a reader between the two edits sees the new backup
        // while lastSeens still holds its old value.
        dataStore.edit { preference -> preference[lastSeens] = "" }
    }

    suspend fun setFormatView(view: Int) {
        dataStore.edit { it[recentsView] = view }
    }

    suspend fun setLastRecent(list: ArrayList<*>) {
        // Creates a new Gson instance for each call; getLastRecent reads back the resulting JSON
        // string.
        dataStore.edit { it[lastRecent] = Gson().toJson(list) }
    }

    suspend fun setNewsAvailable(newsId: String) {
        settingsRepository.setNewsAvaliable(newsId)
    }

    suspend fun setTimeRecents() {
        dataStore.edit { it[timeUpdateRecents] = System.currentTimeMillis() }
    }

    suspend fun setUpdateAvailable(isFull: Boolean) {
        dataStore.edit { it[updateFull] = isFull }
    }

}
