package aplicaciones.paleta.legionanimexs.hangman.data.network

import aplicaciones.paleta.legionanimexs.core.domain.DashboardApiResponse
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManApiResponse
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManPuzzlesApiResponse
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Hangman endpoints of the dashboard API.
 */
interface HangManApiInterface {

    @GET("trivia/animes")
    suspend fun getHangManList(): Response<HangManApiResponse>

    @GET("puzzles/image-puzzles")
    suspend fun getImagePuzzlesForAnime(
        @Query("anime_id") animeId: Int
    ): Response<HangManPuzzlesApiResponse>

    /**
     * Form-encoded. is_correct is sent as an int, with_reward as a boolean.
     */
    @FormUrlEncoded
    @POST("puzzles/participate")
    suspend fun postPuzzleParticipation(
        @Header("Authorization") token: String,
        @Field("question_id") questionId: Int,
        @Field("is_correct") isCorrect: Int,
        @Field("with_reward") withReward: Boolean
    ): Response<DashboardApiResponse>
}
