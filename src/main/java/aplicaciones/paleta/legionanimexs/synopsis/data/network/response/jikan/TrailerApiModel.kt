/*
 * Holds trailer details: the embed_url JSON key fills embedUrl, alongside its JPG images.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

import com.google.gson.annotations.SerializedName

data class TrailerApiModel(
    @SerializedName("embed_url") val embedUrl: String,
    val images: JpgImagesApiModel
)
