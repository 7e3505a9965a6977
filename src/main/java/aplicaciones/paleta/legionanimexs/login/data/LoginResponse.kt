/*
 * Login outcome: Success with a message, a sync flag and a blank-default warning, or Error.
 */
package aplicaciones.paleta.legionanimexs.login.data

sealed class LoginResponse {
    data class Success(val message: String, val canSync: Boolean, val warning: String = "") : LoginResponse()

    data class Error(val message: String) : LoginResponse()
}
