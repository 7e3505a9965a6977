/*
 * Body for password recovery, serialized as a single email field.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.request

data class MailRequest(
    val email: String,
)
