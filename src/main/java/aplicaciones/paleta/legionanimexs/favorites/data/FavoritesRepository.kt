package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiModel
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiResponse
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiService
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteAndMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.model.LastSeenModel

import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FavoritesRepository(
    private val apiService: FavoritesApiService,
    private val favoritesPreferences: FavoritesPreferences,
) {
    /**
     * Read on the IO dispatcher so callers on the main thread do not block.
     */
    suspend fun getBlur() = withContext(Dispatchers.IO) {
        favoritesPreferences.settingsRepository.getBlur()
    }

    /**
     * Always requests page 5 and fills only the dropped list. Unlike getFavoritesFromApi, it
     * writes nothing to preferences.
     */
    suspend fun getDroppedsFromApi(
        request: DirectorySearchRequest,
    ): FavoritesResponse = withContext(Dispatchers.IO) {
        when (
            val apiResponse = apiService.getFavoritesApi(
                5,
                request
            )
        ) {
            is ApiConnection.Connected -> {
                // Never reassigned, so Success always carries an empty message.
                var message = ""
                val response = apiResponse.data
                // Codes -1 and 0 carry the error message as a String in data, and 1 carries a
                // FavoritesApiResponse. Any other code gives a generic error.
                when (apiResponse.success) {
                    -1 -> FavoritesResponse.Error(response as String)
                    0 -> FavoritesResponse.Error(response as String)
                    1 -> {
                        val favoritesApiResponse = response as FavoritesApiResponse
                        val imgExtra =
                            favoritesPreferences.settingsRepository.getMalParts(
                                3,
                                0
                            )
                        var favoriteModel = FavoriteAndMoreModel()

                        // Without a map body the dropped list stays empty but the result is still
                        // Success.
                        if (favoritesApiResponse.response is Map<*, *>) {
                            val gson = Gson()
                            val jsonString = gson.toJson(favoritesApiResponse.response)
                            val responseData = gson.fromJson(jsonString, FavoritesApiModel::class.java)
                            favoriteModel = FavoriteAndMoreModel(
                                droppeds = mapToFavoriteModels(responseData.droppeds, imgExtra),
                            )
                        }
                        FavoritesResponse.Success(
                            favoriteModel,
                            message,
                            favoritesPreferences.settingsRepository.getImageShow()
                        )
                    }

                    else -> FavoritesResponse.Error(".-.")
                }
            }

            is ApiConnection.Failed -> FavoritesResponse.Error(apiResponse.error)
        }
    }

    suspend fun getFavoritesFromApi(
        page: Int,
        request: DirectorySearchRequest,
    ): FavoritesResponse = withContext(Dispatchers.IO) {
        when (val apiResponse = apiService.getFavoritesApi(page, request)) {
            is ApiConnection.Connected -> {
                val message = ""
                val response = apiResponse.data
                // Same code contract as getDroppedsFromApi: -1 and 0 carry a String message, and 1
                // carries FavoritesApiResponse.
                when (apiResponse.success) {
                    -1 -> FavoritesResponse.Error(response as String)
                    0 -> FavoritesResponse.Error(response as String)
                    1 -> {
                        val favoritesApiResponse = response as FavoritesApiResponse
                        // Only pages 1 and 2 carry the full set of lists
                        val clear =
                            (page != 1 && page != 2)
                        // Read once and shared by every mapped list and seen entry.
                        val imgExtra = favoritesPreferences.settingsRepository.getMalParts(
                            3,
                            0
                        )
                        var favoriteModel = FavoriteAndMoreModel()

                        // A body that is not a map yields an empty FavoriteAndMoreModel and is
                        // still reported as success.
                        if (favoritesApiResponse.response is Map<*, *>) {
                            val gson = Gson()
                            // Round-trips the untyped map through JSON so Gson can bind it to
                            // FavoritesApiModel.
                            val jsonString = gson.toJson(favoritesApiResponse.response)
                            val responseData = gson.fromJson(jsonString, FavoritesApiModel::class.java)
                            // Fallback image passed to resolveImageUrl for each seen entry.
                            val defaultImg =
                                "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80"
                            val seens = responseData.seens.map { seen ->
                                LastSeenModel(
                                    episodeAnimeId = seen.animeId,
                                    episodeId = seen.episodeId,
                                    animeName = seen.animeName,
                                    episodeName = "Ep. ${seen.episodeName}",
                                    img = UCommonFunctions.resolveImageUrl(
                                        defaultImg,
                                        imgExtra,
                                        seen.imgExtra,
                                        seen.posExtra
                                    ),
                                )
                            }

                            val time = "Aprox. has visto ${responseData.time} de anime"
                            // For pages other than 1 and 2 only the time and seen list are filled,
                            // and the other lists keep the defaults of FavoriteAndMoreModel.
                            favoriteModel = when (clear) {
                                false -> FavoriteAndMoreModel(
                                    favoriteTime = time,
                                    favorites = mapToFavoriteModels(responseData.favorites, imgExtra),
                                    followings = mapToFavoriteModels(responseData.follows, imgExtra),
                                    watchAfters = mapToFavoriteModels(responseData.watchAfters, imgExtra),
                                    finisheds = mapToFavoriteModels(responseData.finisheds, imgExtra),
                                    droppeds = mapToFavoriteModels(responseData.droppeds, imgExtra),
                                    seens = seens
                                )

                                else -> FavoriteAndMoreModel(
                                    favoriteTime = time,
                                    seens = seens
                                )
                            }
                        }

                        // Serialized once so that every section written below stores an identical
                        // string, including an empty model when the body was not a map.
                        val strResponse = Gson().toJson(favoriteModel)
                        // Cache the response in the sections that belong to the requested page
                        when (page) {
                            // Page 1 writes the same JSON under sections 1, -1, 5 and -5 and
                            // stamps the time. Page 2 writes only section 1 with the flag set and
                            // leaves the time alone. Any other page writes sections 5 and -5.
                            1 -> {
                                favoritesPreferences.setSearchAtFav(false)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 1, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, -1, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 5, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, -5, false, 0)
                                favoritesPreferences.setTimeFavorites()
                            }

                            2 -> {
                                favoritesPreferences.setSearchAtFav(true)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 1, true, 0)
                            }

                            else -> {
                                favoritesPreferences.setSearchAtFav(false)
                                favoritesPreferences.setLastFavoriteSection(strResponse, 5, false, 0)
                                favoritesPreferences.setLastFavoriteSection(strResponse, -5, false, 0)
                                favoritesPreferences.setTimeFavorites()
                            }
                        }

                        FavoritesResponse.Success(
                            favoriteModel,
                            message,
                            favoritesPreferences.settingsRepository.getImageShow()
                        )
                    }

                    else -> FavoritesResponse.Error(".-.")
                }
            }

            is ApiConnection.Failed -> {
                // Falls back to the stored copy only for page 1, failure code 1, an active session
                // and existing saved favorites. Every other failure surfaces the error text. Cache
                // writes happen only on success, so a failed call leaves the stored copy
                // untouched.
                if (page == 1
                    && apiResponse.code == 1
                    && favoritesPreferences.settingsRepository.hasSession()
                    && favoritesPreferences.hasFavoritesPref()
                ) {
                    getFavoritesFromLocal()
                } else {
                    FavoritesResponse.Error(apiResponse.error)
                }
            }
        }
    }
}
