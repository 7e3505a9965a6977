/*
 * Wraps a server reply whose success flag decides what the untyped response property holds.
 */
package aplicaciones.paleta.legionanimexs.recents.data.network.response

import com.google.gson.annotations.SerializedName

data class RecentsApiResponse(
    val success: Int,
    @SerializedName("response")
    val response: Any,
    val f: Int?,
    val modules: ModulesApi?
)
