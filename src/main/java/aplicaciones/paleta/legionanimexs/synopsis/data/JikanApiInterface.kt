/*
 * Retrofit endpoint declarations for per-anime extra data. Each suspend method puts the anime id
 * into the relative path and returns the raw Retrofit Response, so callers must check the status
 * and body themselves.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.CharactersApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.PVApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.PicturesApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan.RecommendsApiResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface JikanApiInterface {

    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL's own path.
     */
    @GET("{animeId}/pictures")
    suspend fun getPictures(@Path("animeId") animeId: Int): retrofit2.Response<PicturesApiResponse>

    @GET("{animeId}/characters")
    suspend fun getCharacters(@Path("animeId") animeId: Int): retrofit2.Response<CharactersApiResponse>

    @GET("{animeId}/recommendations")
    suspend fun getRecommendations(@Path("animeId") animeId: Int): retrofit2.Response<RecommendsApiResponse>

    @GET("{animeId}/videos")
    suspend fun getVideos(@Path("animeId") animeId: Int): retrofit2.Response<PVApiResponse>

}
