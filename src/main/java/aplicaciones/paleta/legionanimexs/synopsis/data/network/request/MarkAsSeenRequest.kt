/*
 * Gson request body that sends animeId as anime_id, with seen defaulting to 0.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.request

import com.google.gson.annotations.SerializedName

data class MarkAsSeenRequest (
    @SerializedName("anime_id") val animeId: Int,
    val seen: Int= 0
)
