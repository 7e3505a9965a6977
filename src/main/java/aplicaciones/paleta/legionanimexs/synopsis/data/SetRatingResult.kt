/*
 * Sends a rating request and maps the API outcome to a RatingResponse. A success code of 1 yields
 * a RatingMessageModel built from the response payload, codes 0 and -1 return the server's message
 * as an error, and connection failures pass their error text through.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data

import aplicaciones.paleta.legionanimexs.core.domain.ApiAnyResponse
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.RatingRequest
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.RatingMessageModel
import com.google.gson.Gson

internal suspend fun setRatingResult(
    repository: EpisodesRepository,
    ratingRequest: RatingRequest
): RatingResponse = when (val apiResponse = repository.episodesApi.setRating(ratingRequest)) {
    is ApiConnection.Connected -> when (apiResponse.success) {
        1 -> {
            val response = apiResponse.data as ApiAnyResponse
            RatingResponse.Success(
                Gson().run {
                    // Only a JSON object can be mapped; anything else keeps the default model
                    if (response.response is Map<*, *>) {
                        // Round-trips the untyped map through JSON so Gson can bind its keys to
                        // the model's fields.
                        fromJson<RatingMessageModel>(
                            toJson(response.response),
                            RatingMessageModel::class.java
                        )
                    } else {
                        RatingMessageModel()
                    }
                }
            )
        }

        // In this branch, data is read as the error message text.
        0, -1 -> RatingResponse.Error(apiResponse.data as String)
        else -> RatingResponse.Error(".-.")
    }

    is ApiConnection.Failed -> RatingResponse.Error(apiResponse.error)
}
