/*
 * Serializable record of an episode and its anime, with mutable flags for where it was opened from
 * and whether it was seen.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.model

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeForProviders(
    val episodeName: String,
    val animeName: String,
    val imageName: String,
    var episodeId: Int,
    val animeId: Int,
    var fromRecents: Boolean = true,
    var seen: Boolean = false,
    var fromGoToLastVideo: Boolean = false
)
