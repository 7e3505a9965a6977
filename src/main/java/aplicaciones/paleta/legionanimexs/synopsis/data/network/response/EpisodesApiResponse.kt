/*
 * Response envelope whose response field is typed Any, so its shape is not fixed here and callers
 * must interpret it; the remaining fields are nullable.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response

import com.google.gson.annotations.SerializedName

data class EpisodesApiResponse(
    val success: Int,
    @SerializedName("response")
    val response: Any,
    val sai: Int?,
    val shv: String?,
    val him: String?,
    val cha: String?,
    val mal: Int?
)
