/*
 * JSON body for recording one answered question; isCorrect is sent as an Int, not a Boolean.
 */
package aplicaciones.paleta.legionanimexs.trivia.data.network.request

import com.google.gson.annotations.SerializedName

data class TriviaParticipateRequest(
    @SerializedName("question_id") val questionId: Int,
    @SerializedName("is_correct") val isCorrect: Int
)
