/*
 * Maps the snake_case "image_url" and "large_image_url" JSON keys onto two nullable URL strings.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

import com.google.gson.annotations.SerializedName

data class JpgImagesApiModel (
    @SerializedName ("image_url") val imageUrl: String?,
    @SerializedName ("large_image_url") val largeImageUrl: String?
)
