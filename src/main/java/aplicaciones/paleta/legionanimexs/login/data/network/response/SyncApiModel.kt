/*
 * Holds only the message string returned in a sync reply.
 */
package aplicaciones.paleta.legionanimexs.login.data.network.response

data class SyncApiModel (
    val msg: String
)
