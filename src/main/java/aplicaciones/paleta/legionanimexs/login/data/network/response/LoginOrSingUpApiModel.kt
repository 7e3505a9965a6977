/*
 * Carries the message and token from a login or sign-up reply, with iam and tier allowed to be
 * null.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

import com.google.gson.annotations.SerializedName

data class LoginOrSingUpApiModel (
    val msg: String,
    @SerializedName("token_s")
    val token: String,
    val iam: Int?,
    val tier: String?
)
