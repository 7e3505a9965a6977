/*
 * Declares the Retrofit calls for trivia: loading a session for an authorized user, loading
 * questions without a token, and sending back whether one question was answered correctly. Each is
 * a suspend call returning a Retrofit Response, so HTTP error codes arrive as data for the caller
 * to check, not as exceptions.
 */
package aplicaciones.paleta.legionanimexs.trivia.data

import aplicaciones.paleta.legionanimexs.core.domain.DashboardApiResponse
import aplicaciones.paleta.legionanimexs.trivia.data.network.request.TriviaParticipateRequest
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.TriviaApiResponse
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.TriviaSessionApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface TriviaApiInterface {
    /**
     * Shares its path with the POST below; a null withImages leaves that query parameter out of
     * the request.
     */
    @GET("trivia/participate")
    suspend fun getTriviaSession(
        @Header("Authorization") token: String,
        @Query("difficulty") difficulty: String,
        @Query("anime_id") animeId: Int,
        @Query("withImages") withImages: Boolean?
    ): Response<TriviaSessionApiResponse>

    @GET("trivia/questions")
    suspend fun getTriviaQuestions(
        @Query("difficulty") difficulty: String,
        @Query("anime_id") animeId: Int,
        @Query("withImages") withImages: Boolean?
    ): Response<TriviaApiResponse>

    @POST("trivia/participate")
    suspend fun postTriviaParticipation(
        @Header("Authorization") token: String,
        @Body participateRequest: TriviaParticipateRequest
    ): Response<DashboardApiResponse>
}
