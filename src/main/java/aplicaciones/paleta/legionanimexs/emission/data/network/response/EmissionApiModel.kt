/*
 * Gson model for one emission entry from the network; @SerializedName maps snake_case JSON keys
 * onto camelCase properties, and nullable fields allow absent values.
 */
package aplicaciones.paleta.legionanimexs.emission.data.network.response

import com.google.gson.annotations.SerializedName

data class EmissionApiModel(
    val id: Int,
    @SerializedName("img_url") val imgUrl: String,
    val nombre: String,
    val japones: String?,
    val alternativo: String?,
    val visitas: Int?,
    val ext: String,
    val tipo: String,
    val dayOfWeek: Int?,
    @SerializedName("img_extra") val imgExtra: String,
    @SerializedName("pos_extra") val posExtra: Int
)
