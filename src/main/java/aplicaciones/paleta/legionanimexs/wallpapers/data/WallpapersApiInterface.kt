/*
 * Declares the two wallpaper GET endpoints for Retrofit as suspend calls. Each returns the whole
 * Response, status included, not only the parsed body.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.data

import aplicaciones.paleta.legionanimexs.wallpapers.data.network.response.AnimeWallpaperListApiResponse
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.response.PhotoCollectionApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface WallpapersApiInterface {
    @GET("wallpapers/animes")
    suspend fun getAnimeWallpaperList(): Response<AnimeWallpaperListApiResponse>

    /**
     * Sends the id as a query parameter, e.g. wallpapersByAnime?anime_id=5.
     */
    @GET("wallpapersByAnime")
    suspend fun getWallpapersByAnime(@Query("anime_id") animeId: Int): Response<PhotoCollectionApiResponse>
}
