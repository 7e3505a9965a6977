/*
 * Holds one character entry parsed by Gson, with the "mal_id" JSON key mapped onto malId and every
 * field nullable.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response.jikan

import com.google.gson.annotations.SerializedName

data class CharacterApiModel (
    @SerializedName ("mal_id") val malId: Int?,
    val url: String?,
    val images: CharacterImagesApiModel?,
    val name: String?
)
