/*
 * Declares the HTTP endpoints of one Retrofit service as methods that each return an unexecuted
 * Call for the matching response type. Authenticated calls take the token as the raw Authorization
 * header value. The puzzle and award posts send form fields, access requests send a JSON body, and
 * the puzzle and ranking lookups pass query parameters.
 */
package api;

import app.data.ApiResponse;
import app.puzzles.PuzzleSet;

import dto.AccessResponse;
import dto.AnimeTag;
import dto.RankingResponse;
import dto.UserIdRequest;

import model.AwardsResponse;
import model.UserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AnimeApi {

    @GET("/api/trivia/animes")
    Call<AnimeTag> getTriviaAnimes();

    @GET("/api/awards")
    Call<AwardsResponse> getAwards();

    @GET("/api/user/profile")
    Call<UserResponse>
    getProfile(@Header("Authorization") String token);

    /**
     * The correctness flag is sent as an int form field, and the reward flag as a boolean under
     * with_reward.
     */
    @FormUrlEncoded
    @POST("/api/puzzles/participate")
    Call<ApiResponse>
    participatePuzzle(@Header("Authorization") String token,
                      @Field("question_id") int questionId,
                      @Field("is_correct") int isCorrect,
                      @Field("with_reward") boolean withPuntos);

    @FormUrlEncoded
    @POST("/api/awards/exchange")
    Call<ApiResponse>
    exchangeAward(@Header("Authorization") String token,
                  @Field("award_id") int awardId);

    @POST("/api/access")
    Call<AccessResponse>
    requestAccess(@Body UserIdRequest request);

    @GET("/api/puzzles/image-puzzles")
    Call<PuzzleSet> getImagePuzzles(@Query("anime_id") int animeId);

    @GET("/api/trivia/ranking")
    Call<RankingResponse> getRanking(@Query("start") String start,
                                        @Query("end") String end);
}
