/*
 * Stores the app's video-player settings and the "last watched video" record in a Preferences
 * DataStore, with one suspend getter/setter pair per setting. Each getter reads the first snapshot
 * of `dataStore.data` and falls back to a fixed default when the key is absent. Each setter writes
 * inside a single `edit` transaction. The last-video fields are written together by
 * `setMyLastVideo`, while `setMinuteLastVideo` may later overwrite only the playback position.
 * Favorite-module saving is handed off to `sharedSettings`.
 */
package aplicaciones.paleta.legionanimexs.core.data.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.ui.models.MyLastVideo
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.PlayerModel

import javax.inject.Singleton

import kotlinx.coroutines.flow.first

@Singleton
class VideoPlayersPreferences(
    private val dataStore: DataStore<Preferences>,
    val sharedSettings: SharedSettingsRepository,
    val favoritesPreferences: FavoritesPreferences,
    val commonFunctions: UCommonFunctions,
) {

    suspend fun getGoToLastVideo(): Boolean = dataStore.data.first()[lastVideo] ?: true
    suspend fun setGoToLastVideo(value: Boolean) { dataStore.edit { it[lastVideo] = value } }

    suspend fun getIconsProvider(): Boolean = dataStore.data.first()[providIconsStatus] ?: true
    suspend fun setIconsProvider(value: Boolean) { dataStore.edit { it[providIconsStatus] = value } }

    suspend fun getFavoriteProvider(): Int = dataStore.data.first()[favoriteProvider] ?: 0
    suspend fun setFavoriteProvider(value: Int) { dataStore.edit { it[favoriteProvider] = value } }

    /**
     * With nothing stored, the default depends on the device: 0 on a television and -1 elsewhere.
     */
    suspend fun getAlwaysPlayWith(): Int {
        val prefs = dataStore.data.first()
        val default = if (commonFunctions.isTelevision()) 0 else -1
        return prefs[alwaysVideoOption] ?: default
    }
    /**
     * Stores one less than the value given, so `setAlwaysPlayWith(1)` stores 0 and a later
     * `getAlwaysPlayWith()` returns 0, because the getter does not add the one back.
     */
    suspend fun setAlwaysPlayWith(value: Int) { dataStore.edit { it[alwaysVideoOption] = value - 1 } }

    /**
     * Returns 1 until `setTimeProviders` has run once; after that it returns the wall-clock
     * milliseconds of the most recent call.
     */
    suspend fun getTimeProviders(): Long = dataStore.data.first()[timeUpdateVideo] ?: 1
    suspend fun setTimeProviders() { dataStore.edit { it[timeUpdateVideo] = System.currentTimeMillis() } }

    /**
     * The stored favorite is an index into `options`. For example, index 2 with options [a, b, c]
     * looks up "c" and returns the first `PlayerModel` whose `option` equals it. An index outside
     * the list, such as any index with an empty list, gives null.
     */
    suspend fun getFavoriteOptionVideo(options: List<String>, currentOptionVideo: List<PlayerModel>): PlayerModel? {
        val favoriteId = getFavoriteProvider()
        return if (favoriteId in options.indices) {
            val name = options[favoriteId]
            currentOptionVideo.find { it.option == name }
        } else null
    }

    suspend fun saveFavoriteOption(animeId: Int, name: String) {
        sharedSettings.setModules(animeId, name)
    }

    /**
     * All fields go in one transaction, so a reader never sees a mix of two videos. When
     * `resumeContent` is false, the resume flag is cleared and the time reset to 0. When it is
     * true, the flag is set but the time is overwritten only if it is positive, so a null or 0
     * keeps the previously stored time.
     */
    suspend fun setMyLastVideo(video: MyLastVideo) {
        dataStore.edit {
            it[lastVideoMsg] = video.msg
            it[lastVideoEp] = video.id
            it[lastVideoAnime] = video.animeId
            it[lastVideoSeen] = video.seen
            it[lastVideoAniName] = video.animeName
            it[lastVideoEpName] = video.episodeName
            it[lastVideoImg] = video.imgUrl
            if (!video.resumeContent) {
                it[lastVideoSetTime] = false
                it[lastVideoTime] = 0f
            } else {
                it[lastVideoSetTime] = true
                if (video.time != null && video.time > 0f) it[lastVideoTime] = video.time
            }
        }
    }

    /**
     * Arguments are positional and must follow the `MyLastVideo` constructor order. Each missing
     * key falls back to an empty string, 0 or false.
     */
    suspend fun getLastVideo(): MyLastVideo {
        val prefs = dataStore.data.first()
        return MyLastVideo(
            prefs[lastVideoMsg] ?: "",
            prefs[lastVideoEp] ?: 0,
            prefs[lastVideoAnime] ?: 0,
            prefs[lastVideoSeen] ?: false,
            prefs[lastVideoSetTime] ?: false,
            prefs[lastVideoTime] ?: 0f,
            prefs[lastVideoAniName] ?: "",
            prefs[lastVideoEpName] ?: "",
            prefs[lastVideoImg] ?: "",
        )
    }

    /**
     * Converts the value to Float before storing. Only tablets turn the resume flag on here; on
     * other devices the flag keeps whatever `setMyLastVideo` left.
     */
    suspend fun setMinuteLastVideo(long: Long) {
        dataStore.edit {
            it[lastVideoTime] = long.toFloat()
            if (KindDevice.isTablet) it[lastVideoSetTime] = true
        }
    }

    /**
     * The stored time is ignored unless the resume flag is set. For example, a stored 90000f with
     * the flag false returns 0.
     */
    suspend fun getMinuteLastVideo(): Long {
        val prefs = dataStore.data.first()
        val timeExist = prefs[lastVideoSetTime] ?: false
        return if (timeExist) (prefs[lastVideoTime] ?: 0f).toLong() else 0L
    }

    /**
     * Returns the saved message only when the episode id is positive, the go-to-last-video setting
     * is on, and a message exists; otherwise it returns "".
     */
    suspend fun hasPendingVideo(): String {
        val prefs = dataStore.data.first()
        val lastVideoEp = prefs[lastVideoEp] ?: 0
        if (lastVideoEp > 0) {
            val goToLastVideo = getGoToLastVideo()
            val title = prefs[lastVideoMsg]
            if (goToLastVideo && title != null) return title
        }
        return ""
    }

    /**
     * These key strings are the names on disk, so renaming one loses any value already stored
     * under it.
     */
    companion object {
        val lastVideoMsg = stringPreferencesKey("last_video_msg")
        val lastVideoEp = intPreferencesKey("last_video_ep")
        val lastVideoAnime = intPreferencesKey("last_video_anime")
        val lastVideoSeen = booleanPreferencesKey("last_video_seen")
        val lastVideoSetTime = booleanPreferencesKey("last_video_set_time")
        val lastVideoTime = floatPreferencesKey("last_video_time")
        val lastVideoAniName = stringPreferencesKey("last_video_aniname")
        val lastVideoEpName = stringPreferencesKey("last_video_epname")
        val lastVideoImg = stringPreferencesKey("last_video_img")
        val timeUpdateVideo = longPreferencesKey("time_update_video")
        val providIconsStatus = booleanPreferencesKey("provid_icons_status")
        val favoriteProvider = intPreferencesKey("favorite_provider")
        val alwaysVideoOption = intPreferencesKey("always_video_option")
        val lastVideo = booleanPreferencesKey("last_video")
    }
}
