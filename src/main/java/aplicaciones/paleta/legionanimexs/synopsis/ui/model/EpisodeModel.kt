/*
 * Describes one episode; only seen is mutable, so it can change after construction.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

import java.util.UUID

data class EpisodeModel(
    val uuid: String = UUID.randomUUID().toString(),
    val id: Int,
    val name: String,
    val releaseDate: String,
    val seens: Int,
    val seensAbrev: String,
    var seen: Boolean
)
