/*
 * Decides whether wallpaper data comes from the network or from copies kept in
 * WallpapersPreferences, then loads it and maps it into response types for the UI. The two source
 * methods return "api", "local", "localWithWarning" or "error", and a caller switches on that
 * string, as getPhotoCollection does for one anime. Each API loader writes what it fetched back to
 * the preferences with a timestamp, which is what makes the local paths and the one-day reuse
 * possible later. Network and JSON work runs on Dispatchers.IO.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.data

import android.text.TextUtils
import aplicaciones.paleta.legionanimexs.core.data.preferences.WallpapersPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.PhotoCollectionApiModel
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.WallpaperAnimeApiModel
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.WallpapersApiService
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.response.AnimeWallpaperListApiResponse
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.response.PhotoCollectionApiResponse
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no data of its own. Cached lists live in the preferences, so separate instances see the
 * same saved state.
 */
class WallpapersRepository(
    private val apiService: WallpapersApiService,
    private val preferences: WallpapersPreferences,
    private val time: UTime,
    private val web: UWeb
) {

    /**
     * Bases the decision for the full anime list on the saved list and the time it was saved.
     */
    suspend fun getDataSource(): String =
        whereGetData(preferences.getLastWallOptionsList(), preferences.getTimeWallOptionsList())

    /**
     * Makes the same decision per anime id, since each id has its own saved collection and save
     * time.
     */
    suspend fun getDataSourceByAnime(id: Int): String =
        whereGetData(preferences.getLastPhotoCollection(id), preferences.getTimeLastPhotoCollection(id))

    /**
     * A saved list is reused for one day. After that it is fetched again when online; offline the
     * old copy is used with a warning.
     */
    private fun whereGetData(saved: String, lastUpdate: Long): String {
        // Connectivity is read once up front, so both branches below use the same reading.
        val isConnected = web.isConnected()
        // With nothing saved there is no fallback, so being offline yields "error" instead of a
        // warning.
        if (TextUtils.isEmpty(saved)) {
            return if (isConnected) "api" else "error"
        }
        // A copy inside the one-day period is used even when connected, so no request is made.
        if (UTime.isWithinPeriod(1, lastUpdate, "days")) return "local"
        // A stale copy is refreshed when online. Offline, it is still served, but flagged for a
        // warning.
        return if (isConnected) "api" else "localWithWarning"
    }

    suspend fun getWallpapersFromApi(): WallpapersResponse = withContext(Dispatchers.IO) {
        // The service wraps each call in ApiConnection: Connected carries a success code and data,
        // Failed carries an error text.
        when (val result = apiService.getAnimeWallpaperList()) {
            is ApiConnection.Connected -> {
                when (result.success) {
                    1 -> {
                        val response = result.data as AnimeWallpaperListApiResponse
                        // Serialising the response field back to JSON and parsing it with a
                        // TypeToken turns whatever loose form it holds into a typed list.
                        val animes: List<WallpaperAnimeApiModel> = Gson().fromJson(Gson().toJson(response.response), object : TypeToken<List<WallpaperAnimeApiModel>>() {}.type)
                        // Saving with the time is what lets later source checks answer "local".
                        preferences.setWallOptionsListWithTime(animes)
                        // An empty message means no warning for the UI to show.
                        WallpapersResponse.Success(animes, "")
                    }
                    // For these codes, data is expected to hold the server's message as a String.
                    // Any other code gives a fixed error text.
                    0, -1 -> WallpapersResponse.Error(result.data as String)
                    else -> WallpapersResponse.Error(".-.")
                }
            }
            is ApiConnection.Failed -> WallpapersResponse.Error(result.error)
        }
    }

    suspend fun getWallpapersFromLocal(withNetworkWarning: Boolean): WallpapersResponse = withContext(Dispatchers.IO) {
        val local = preferences.getLastWallOptionsList()
        // Gson returns null for an empty string, so an empty store gives an empty success list
        // rather than an error.
        val data: List<WallpaperAnimeApiModel> =
            Gson().fromJson(local, object : TypeToken<List<WallpaperAnimeApiModel>>() {}.type) ?: emptyList()
        WallpapersResponse.Success(data, if (withNetworkWarning) "Favor de conectarse a una red." else "")
    }

    suspend fun getWallpapersByAnimeFromApi(id: Int): PhotoCollectionResponse = withContext(Dispatchers.IO) {
        when (val result = apiService.getWallpapersByAnime(id)) {
            is ApiConnection.Connected -> {
                when (result.success) {
                    1 -> {
                        val response = result.data as PhotoCollectionApiResponse
                        // The response field is typed Any in PhotoCollectionApiResponse, hence the
                        // JSON round trip to get typed models.
                        val walls: List<PhotoCollectionApiModel> = Gson().fromJson(Gson().toJson(response.response), object : TypeToken<List<PhotoCollectionApiModel>>() {}.type)
                        // Saved as one page of string maps, the form WallpapersPreferences keeps.
                        val page = walls.map {
                            mapOf(
                                "id" to it.id.toString(),
                                "anime_id" to it.animeId.toString(),
                                "min" to it.min,
                                "full" to it.full
                            )
                        }
                        // Wrapping the single page in an outer list matches the List<List<Map>>
                        // shape that the local loader parses. Flattening it later restores the
                        // same order.
                        preferences.setLastPhotoCollectionWithTime(arrayListOf(page), id)
                        // The blur setting from the preferences travels with every successful
                        // collection, from the API or from local storage.
                        PhotoCollectionResponse.Success(
                            walls.map { PhotoCollectionModel(id = it.id, animeId = it.animeId, min = it.min, full = it.full) },
                            "",
                            preferences.modules.getBlur()
                        )
                    }
                    0, -1 -> PhotoCollectionResponse.Error(result.data as String)
                    else -> PhotoCollectionResponse.Error(".-.")
                }
            }
            is ApiConnection.Failed -> PhotoCollectionResponse.Error(result.error)
        }
    }

    suspend fun getWallpapersByAnimeFromLocal(id: Int, withNetworkWarning: Boolean): PhotoCollectionResponse = withContext(Dispatchers.IO) {
        val local = preferences.getLastPhotoCollection(id)
        val pages: List<List<Map<String, String>>> =
            Gson().fromJson(local, object : TypeToken<List<List<Map<String, String>>>>() {}.type) ?: emptyList()
        // All saved pages are joined in order. Missing or non-numeric fields fall back to
        // defaults: {"id":"x"} gives id 0, anime id falls back to the requested id, and links
        // become "".
        val wallpapers = pages.flatten().map {
            PhotoCollectionModel(
                id = it["id"]?.toIntOrNull() ?: 0,
                animeId = it["anime_id"]?.toIntOrNull() ?: id,
                min = it["min"] ?: "",
                full = it["full"] ?: ""
            )
        }
        PhotoCollectionResponse.Success(
            wallpapers,
            if (withNetworkWarning) "Favor de conectarse a una red." else "",
            preferences.modules.getBlur()
        )
    }

    /**
     * Used by the synopsis screen to choose between the in-app collection and a web image search.
     */
    suspend fun getPhotoCollection(animeId: Int): PhotoCollectionResponse {
        // "local" and any unexpected string reach the else branch, which reads the saved copy
        // without a warning.
        return when (getDataSourceByAnime(animeId)) {
            "localWithWarning" -> getWallpapersByAnimeFromLocal(animeId, true)
            "api" -> getWallpapersByAnimeFromApi(animeId)
            "error" -> PhotoCollectionResponse.Error("Favor de conectarse a una red.")
            else -> getWallpapersByAnimeFromLocal(animeId, false)
        }
    }

    suspend fun shouldShowAd(frequency: Int): Boolean {
        // Only the first element of the pair that reviewTimes returns is used.
        return preferences.modules.reviewTimes(frequency, true).first
    }
}
