/*
 * Shared JSON body for login, sign-up, social login and password change. Gson writes the annotated
 * fields under snake_case keys.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.request

import com.google.gson.annotations.SerializedName

data class LoginOrSignUpRequest(
    val email: String,
    val password: String,
    var token: String = "DEFAULT_TOKEN_PLACEHOLDER",
    @SerializedName("provider_id") val providerId: String = "",
    var name: String = "",
    @SerializedName("full_name") var fullName: String = "",
    @SerializedName("notify_all_new_animes") var notifyAllNewAnimes: Int = 0
)
