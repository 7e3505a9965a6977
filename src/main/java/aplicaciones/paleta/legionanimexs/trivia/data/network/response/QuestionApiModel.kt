/*
 * One trivia question as Gson parses it from the API, with its answer options nested inside and an
 * image_url that may be null.
 */
package aplicaciones.paleta.legionanimexs.trivia.data.network.response

import com.google.gson.annotations.SerializedName

data class QuestionApiModel(
    val id: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("anime_id") val animeId: Int,
    val question: String,
    val difficulty: String,
    val status: String,
    @SerializedName("image_url") val imgUrl: String?,
    val answers: List<AnswerApiModel>
)
