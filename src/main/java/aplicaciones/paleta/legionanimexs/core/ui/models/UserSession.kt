/*
 * Session values: kind, email, token, authToken, Long authTime and a nullable tier.
 */
package aplicaciones.paleta.legionanimexs.core.ui.models

data class UserSession(
    val kind: Int,
    val email: String,
    val token: String,
    val authToken: String,
    val authTime: Long,
    val tier: String?
)
