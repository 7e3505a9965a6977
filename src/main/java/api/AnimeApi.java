package api;

import annotations.FormEncoded;
import annotations.FormField;
import annotations.GetRequest;
import annotations.HeaderParam;
import annotations.JsonBody;
import annotations.PostRequest;
import annotations.QueryParam;

import dto.AccessResponse;
import dto.AnimeTag;
import dto.ApiResponse;
import dto.AwardsResponse;
import dto.PuzzleSet;
import dto.RankingResponse;
import dto.UserIdRequest;
import dto.UserResponse;

import rest.ApiCall;

/**
 * REST endpoints, resolved against the base URL set in ApiClientFactory.
 */
public interface AnimeApi {

    @GetRequest("/api/trivia/animes")
    ApiCall<AnimeTag> getTriviaAnimes();

    @GetRequest("/api/awards")
    ApiCall<AwardsResponse> getAwards();

    /**
     * The caller supplies the complete Authorization header value.
     */
    @GetRequest("/api/user/profile")
    ApiCall<UserResponse>
    getProfile(@HeaderParam("Authorization") String token);

    /**
     * Form-encoded POST. is_correct is sent as an int, while with_reward is a boolean.
     */
    @FormEncoded
    @PostRequest("/api/puzzles/participate")
    ApiCall<ApiResponse>
    participatePuzzle(@HeaderParam("Authorization") String token,
                      @FormField("question_id") int questionId,
                      @FormField("is_correct") int isCorrect,
                      @FormField("with_reward") boolean withPuntos);

    @FormEncoded
    @PostRequest("/api/awards/exchange")
    ApiCall<ApiResponse>
    exchangeAward(@HeaderParam("Authorization") String token,
                  @FormField("award_id") int awardId);

    /**
     * The request object is sent as the JSON body, not as form fields.
     */
    @PostRequest("/api/access")
    ApiCall<AccessResponse>
    requestAccess(@JsonBody UserIdRequest request);

    @GetRequest("/api/puzzles/image-puzzles")
    ApiCall<PuzzleSet> getImagePuzzles(@QueryParam("anime_id") int animeId);

    /**
     * start and end are sent as query strings; their format is not checked here.
     */
    @GetRequest("/api/trivia/ranking")
    ApiCall<RankingResponse> getRanking(@QueryParam("start") String start,
                                        @QueryParam("end") String end);
}
