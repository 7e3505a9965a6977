/*
 * Retrofit endpoints that fetch an episode's links, either by episode id or by anime id and
 * episode name. Both send a POST with path parameters only and return the raw Response, so callers
 * can check the status code.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.data.network

import aplicaciones.paleta.legionanimexs.videoplayers.data.network.response.EpisodeLinksApiResponse
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Path

interface EpisodeLinksApiInterface {

    @POST("v2/episode_links/{episodeId}/4/0")
    suspend fun getEpisodeLinks(
        @Path("episodeId") episodeId: Int
    ): Response<EpisodeLinksApiResponse>

    @POST("v2/episode_links_lang/{animeId}/{episodeName}/4")
    suspend fun getEpisodeLinksLang(
        @Path("animeId") animeId: Int,
        @Path("episodeName") episodeName: String
    ): Response<EpisodeLinksApiResponse>
}
