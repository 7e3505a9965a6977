/*
 * Decides whether the lyric list and each anime's media files come from the API or from saved
 * preferences, and loads them from either place. Both source methods read the saved JSON and its
 * timestamp and pass them to whereGetData, which returns "api", "local", "localWithWarning" or
 * "error". That string names which loader fits. Successful API results are converted with Gson
 * into typed lists and saved with a time, which is what the next source check reads. Every loader
 * runs on Dispatchers.IO.
 */
package aplicaciones.paleta.legionanimexs.music.data

import android.text.TextUtils
import aplicaciones.paleta.legionanimexs.core.data.preferences.MusicPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.music.data.network.response.MediaFileApiModel
import aplicaciones.paleta.legionanimexs.music.data.network.response.MediaFileApiResponse
import aplicaciones.paleta.legionanimexs.music.data.network.response.MusicApiResponse
import aplicaciones.paleta.legionanimexs.music.data.network.response.MusicApiService
import aplicaciones.paleta.legionanimexs.music.data.network.response.OpedListApiModel
import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MusicRepository(
    private val apiService: MusicApiService,
    private val preferences: MusicPreferences,
    private val time: UTime,
    private val web: UWeb
) {

    /**
     * The lyric list is one saved entry shared by all anime.
     */
    suspend fun getLyricsSource(): String {
        val saved = preferences.getLastLyricOptionsList()
        val lastUpdate = preferences.getTimeLyricsOptionsList()
        return whereGetData(saved, lastUpdate)
    }

    /**
     * Cache entries are keyed by animeId, so each anime has its own age and can go stale on its
     * own.
     */
    suspend fun getMediaFilesSource(animeId: Int): String {
        val saved = preferences.getLastLyricsCollection(animeId)
        val lastUpdate = preferences.getTimeLastLyricCollection(animeId)
        return whereGetData(saved, lastUpdate)
    }

    /**
     * A saved list is reused for one day. After that it is fetched again when online; offline the
     * old copy is used with a warning.
     */
    private fun whereGetData(saved: String, lastUpdate: Long): String {
        // Connectivity is read once, before any branch, so every outcome below uses the same
        // answer.
        val isConnected = web.isConnected()
        // Nothing saved and no network leaves nothing to show, so "error". Nothing saved but
        // online gives "api", whatever lastUpdate holds.
        if (TextUtils.isEmpty(saved)) {
            return if (isConnected) "api" else "error"
        }
        if (UTime.isWithinPeriod(1, lastUpdate, "days")) return "local"
        return if (isConnected) "api" else "localWithWarning"
    }

    suspend fun getApiLyrics(): LyricsResponse = withContext(Dispatchers.IO) {
        when (val result = apiService.getOpedsApi()) {
            is ApiConnection.Connected -> {
                when (result.success) {
                    1 -> {
                        val response = result.data as MusicApiResponse
                        // response.response is written back to JSON and parsed again as
                        // List<OpedListApiModel>, which turns whatever generic structure Gson gave
                        // that field into typed models.
                        val animes: List<OpedListApiModel> = Gson().fromJson(Gson().toJson(response.response), object : TypeToken<List<OpedListApiModel>>() {}.type)
                        // Saving the list together with the time is what lets getLyricsSource
                        // answer "local" for the next day.
                        preferences.setLyricsOptionsListWithTime(animes)
                        LyricsResponse.Success(animes, "")
                    }
                    // For 0 and -1, data is expected to be the error message text.
                    0, -1 -> LyricsResponse.Error(result.data as String)
                    else -> LyricsResponse.Error(".-.")
                }
            }
            is ApiConnection.Failed -> LyricsResponse.Error(result.error)
        }
    }

    /**
     * An empty saved string makes Gson return null, which becomes an empty list, so the result is
     * still a Success.
     */
    suspend fun getLocalLyrics(withNetworkWarning: Boolean): LyricsResponse = withContext(Dispatchers.IO) {
        val local = preferences.getLastLyricOptionsList()
        val data: List<OpedListApiModel> =
            Gson().fromJson(local, object : TypeToken<List<OpedListApiModel>>() {}.type) ?: emptyList()
        LyricsResponse.Success(data, if (withNetworkWarning) "Favor de conectarse a una red." else "")
    }

    suspend fun getApiMediaFiles(animeId: Int): MediaFilesResponse = withContext(Dispatchers.IO) {
        when (val result = apiService.getMediaFilesApi(animeId)) {
            is ApiConnection.Connected -> {
                when (result.success) {
                    1 -> {
                        val response = result.data as MediaFileApiResponse
                        val files: List<MediaFileApiModel> = Gson().fromJson(Gson().toJson(response.response), object : TypeToken<List<MediaFileApiModel>>() {}.type)
                        // Null text fields become "". The title joins file and musicNum with a
                        // space, e.g. file "Opening" and musicNum 2 give "Opening 2"; a null file
                        // gives " 2".
                        val mediaFiles = files.map {
                            MediaFileModel(
                                id = it.id,
                                title = "${it.file ?: ""} ${it.musicNum}",
                                subtitle = it.name,
                                name = it.name,
                                orderFile = it.orderFile,
                                musicNum = it.musicNum,
                                kindFile = it.kindFile,
                                readLink = it.readLink ?: "",
                                watchLinkTvSize = it.watchLinkTvSize ?: "",
                                watchLinkFull = it.watchLinkFull ?: "",
                                lyricJp = it.lyricJp ?: "",
                                lyricRomaji = it.lyricRomaji ?: "",
                                lyricEnglish = it.lyricEnglish ?: "",
                                dwnLinkTvSize = it.dwnLinkTvSize ?: "",
                                dwnLinkFull = it.dwnLinkFull ?: "",
                                whereToBuy = it.whereToBuy ?: "",
                                artistName = it.artistName ?: "",
                                file = it.file ?: ""
                            )
                        }
                        // The mapped models are what gets saved, so getLocalMediaFiles parses them
                        // back as MediaFileModel without mapping again.
                        preferences.setLastLyricCollectionWithTime(animeId, mediaFiles)
                        MediaFilesResponse.Success(mediaFiles, "")
                    }
                    0, -1 -> MediaFilesResponse.Error(result.data as String)
                    else -> MediaFilesResponse.Error(".-.")
                }
            }
            is ApiConnection.Failed -> MediaFilesResponse.Error(result.error)
        }
    }

    /**
     * The warning text is added only when the caller passes true, as it does for the
     * "localWithWarning" case.
     */
    suspend fun getLocalMediaFiles(animeId: Int, withNetworkWarning: Boolean): MediaFilesResponse = withContext(Dispatchers.IO) {
        val local = preferences.getLastLyricsCollection(animeId)
        val data: List<MediaFileModel> =
            Gson().fromJson(local, object : TypeToken<List<MediaFileModel>>() {}.type) ?: emptyList()
        MediaFilesResponse.Success(data, if (withNetworkWarning) "Favor de conectarse a una red." else "")
    }

    /**
     * Only the first value of the pair from reviewTimes(kind, true) is returned; the second is
     * dropped.
     */
    suspend fun showAd(kind: Int): Boolean {
        return preferences.settingsRepository.reviewTimes(kind, true).first
    }
}
