/*
 * Profile fetch outcome: Success holds the UserApiModel plus a warning that defaults to empty;
 * Error holds only a message.
 */
package aplicaciones.paleta.legionanimexs.login.data.network

import aplicaciones.paleta.legionanimexs.login.data.network.response.UserApiModel

sealed class ProfileResponse {
    data class Success(
        val profile: UserApiModel,
        val warning: String = ""
    ) : ProfileResponse()

    data class Error(val message: String) : ProfileResponse()
}
