/*
 * Holds one episode's data, with Gson mapping the JSON key release_date onto releaseDate.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response

import com.google.gson.annotations.SerializedName

data class EpisodesApiModel(
    val id: Int,
    val name: String,
    @SerializedName("release_date")
    val releaseDate: String,
    val seens: Int,
    val seen: Boolean,
)
