/*
 * Gson-mapped reply with an integer success code and an untyped response payload.
 */
package aplicaciones.paleta.legionanimexs.core.domain

import com.google.gson.annotations.SerializedName

data class ApiAnyResponse (
    val success: Int,
    @SerializedName("response")
    val response: Any
)
