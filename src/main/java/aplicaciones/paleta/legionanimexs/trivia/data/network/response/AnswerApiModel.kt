/*
 * One answer option as the server sends it; is_correct arrives as an Int.
 */
package aplicaciones.paleta.legionanimexs.trivia.data.network.response

import com.google.gson.annotations.SerializedName

data class AnswerApiModel(
    val id: Int,
    val answer: String,
    @SerializedName("is_correct") val isCorrect: Int
)
