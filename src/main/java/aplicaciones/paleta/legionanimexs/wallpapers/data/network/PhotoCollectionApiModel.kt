/*
 * Maps one JSON photo entry, reading the anime_id key into animeId, plus min and full strings.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.data.network

import com.google.gson.annotations.SerializedName

data class PhotoCollectionApiModel(
    val id: Int,
    @SerializedName("anime_id")
    val animeId: Int,
    val min: String,
    val full: String
)
