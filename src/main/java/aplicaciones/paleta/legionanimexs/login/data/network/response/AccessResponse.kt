/*
 * Holds a numeric status and a token string returned by a network call.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

data class AccessResponse(
    val status: Int,
    val token: String
)
