/*
 * Pairs a badge name with an icon string, listed under a user's badges.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

data class BadgeApiModel (
    val name: String,
    val icon: String
)
