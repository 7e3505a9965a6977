/*
 * Holds a player's name and a reassignable option, keyed by a random UUID string made for each
 * instance unless one is given.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.model

import java.util.UUID

data class PlayerModel(
    val uuid: String = UUID.randomUUID().toString(),
    var option:String,
    val name:String
)
