/*
 * Holds one recommended entry parsed from JSON: the mal_id key fills malId, alongside its link,
 * images and title.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

import com.google.gson.annotations.SerializedName

data class RecommendEntryApiModel(
    @SerializedName("mal_id") val malId: Int,
    val url: String,
    val images: RecommendImagesApiModel,
    val title: String
)
