/*
 * Gson request body that sends animeId as anime_id plus score, both defaulting to 0.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.request

import com.google.gson.annotations.SerializedName

data class RatingRequest(
    @SerializedName("anime_id") val animeId: Int = 0,
    val score: Int = 0
)
