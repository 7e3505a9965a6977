/*
 * Describes a user profile received from the network, with badge and award lists plus wallet, hit
 * and miss counts; avatar, alias and country may be null.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

import aplicaciones.paleta.legionanimexs.awards.data.network.response.AwardApiModel

data class UserApiModel(
    val name: String,
    val email: String,
    val avatar: String?,
    val alias: String?,
    val country: String?,
    val badges: List<BadgeApiModel>,
    val wallet: Int,
    val hits: Int,
    val misses: Int,
    val awards: List<AwardApiModel>
)
