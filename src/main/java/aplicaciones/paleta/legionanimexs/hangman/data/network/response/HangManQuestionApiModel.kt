/*
 * Gson maps one hangman question from the network API into this data class, renaming the
 * snake_case JSON keys anime_id and image_url to camelCase properties.
 */
package aplicaciones.paleta.legionanimexs.hangman.data.network.response

import com.google.gson.annotations.SerializedName

data class HangManQuestionApiModel(val id: Int,
                                   @SerializedName("anime_id") val animeId: Int,
                                   val title: String,
                                   val answer: String,
                                   @SerializedName("image_url") val imageUrl: String,
                                   val status: String)
