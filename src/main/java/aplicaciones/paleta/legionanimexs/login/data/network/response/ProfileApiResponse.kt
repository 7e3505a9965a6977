/*
 * Pairs a status code with the user profile described by UserApiModel.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

data class ProfileApiResponse(
    val status: Int,
    val user: UserApiModel
)
