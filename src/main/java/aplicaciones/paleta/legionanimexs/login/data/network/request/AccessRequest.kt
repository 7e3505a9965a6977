/*
 * Body for the access endpoint, carrying only the email address.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.request

data class AccessRequest(val email: String)
