/*
 * Declares the Retrofit endpoints for a user's anime and episode data: three GET fetches and five
 * POST calls. Each is a suspend function that returns the raw Response, so callers read the status
 * and the body themselves.
 */
package aplicaciones.paleta.legionanimexs.favorites.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteImportRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.SeenRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface FavoritesApiInterface {

    /**
     * A non-2xx status does not throw here, so check isSuccessful before reading body(), which can
     * be null.
     */
    @GET("v1/my_anime_data/3")
    suspend fun fetchMyAnimeData(): Response<FavoritesApiResponse>

    /**
     * Returns the same response type as the GET fetch, with the request sent as the JSON body.
     */
    @POST("v1/search_my_anime_data/3")
    suspend fun searchMyAnimeData(@Body searchRequest: DirectorySearchRequest): Response<FavoritesApiResponse>

    @POST("v1/my_anime/2")
    suspend fun saveFavorite(@Body favoriteRequest: FavoriteRequest): Response<ApiResponse>

    @POST("v1/my_episode")
    suspend fun postEpisodeSeen(@Body seenRequest: SeenRequest): Response<ApiResponse>

    @GET("v1/my_episode_data/4")
    suspend fun fetchMyEpisodeData(): Response<FavoritesApiResponse>

    @GET("v1/my_anime_data/5")
    suspend fun fetchMyAnimeSummary(): Response<FavoritesApiResponse>

    /**
     * Sends no body, only the POST to this path.
     */
    @POST("v1/check_notifs")
    suspend fun checkNotifications(): Response<ApiResponse>

    @POST("v1/my_import")
    suspend fun importFavorites(@Body importRequest: FavoriteImportRequest): Response<ApiResponse>

}
