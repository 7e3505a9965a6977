/*
 * Pairs a success code with a response payload whose type is left open.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

import com.google.gson.annotations.SerializedName

data class LoginApiResponse(
    val success: Int,
    @SerializedName("response")
    val response: Any
)
