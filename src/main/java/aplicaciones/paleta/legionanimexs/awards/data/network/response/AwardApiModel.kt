/*
 * Gson reads each award from JSON into this model, mapping the key anime_id to animeId;
 * description and animeId may be null.
 */
package aplicaciones.paleta.legionanimexs.awards.data.network.response

import com.google.gson.annotations.SerializedName

data class AwardApiModel(
    val name: String,
    val description: String?,
    val url: String,
    val price: Int,
    val id: Int,
    val limited: Int,
    @SerializedName("anime_id") val animeId: Int?
)
