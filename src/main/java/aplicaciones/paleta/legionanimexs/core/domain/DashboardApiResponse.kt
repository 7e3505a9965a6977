/*
 * Dashboard reply with an integer status and a text message.
 */
package aplicaciones.paleta.legionanimexs.core.domain

data class DashboardApiResponse (
    val status: Int,
    val message:String
)
