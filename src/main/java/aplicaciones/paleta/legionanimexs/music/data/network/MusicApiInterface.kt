/*
 * Retrofit declarations for the two music endpoints: the full openings and endings list, and the
 * media files of one anime, whose id fills the {id} path segment. Both suspend and return the raw
 * Response.
 */
package aplicaciones.paleta.legionanimexs.music.data.network

import aplicaciones.paleta.legionanimexs.music.data.network.response.MediaFileApiResponse
import aplicaciones.paleta.legionanimexs.music.data.network.response.MusicApiResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface MusicApiInterface {
    @GET("v1/opeds")
    suspend fun getOpedsApi(): Response<MusicApiResponse>

    @GET("v1/openings/{id}")
    suspend fun getMediaFilesApi(@Path("id") id: Int): Response<MediaFileApiResponse>
}
