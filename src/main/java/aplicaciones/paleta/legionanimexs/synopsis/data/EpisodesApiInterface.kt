/*
 * Declares the Retrofit endpoints for episodes: fetching an anime's episode list, marking episodes
 * as seen, and posting a rating. Retrofit builds the implementation from these annotations. Each
 * call suspends and returns the raw Response, so callers must check the status and body
 * themselves.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiAnyResponse
import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.EpisodeSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.MarkAsSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.RatingRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.EpisodesApiResponse
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.MarkAsSeenResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface EpisodesApiInterface {
    /**
     * The animeId value fills the path segment, so 42 requests v1/episodes/42.
     */
    @GET("v1/episodes/{animeId}")
    suspend fun fetchEpisodes(@Path("animeId") animeId: Int): Response<EpisodesApiResponse>

    /**
     * The request object is sent as the POST body, serialized by the Retrofit instance's
     * converter.
     */
    @POST("v1/my_episode")
    suspend fun markEpisodeSeen(@Body request: EpisodeSeenRequest): Response<ApiResponse>

    @POST("v1/my_full_episode")
    suspend fun markFullEpisodeAsSeen(@Body request: MarkAsSeenRequest): Response<MarkAsSeenResponse>

    @POST("v1/rating")
    suspend fun submitRating(@Body request: RatingRequest): Response<ApiAnyResponse>
}
