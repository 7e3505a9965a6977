/*
 * Result handed to the video player UI for an episode link request. It is either the links with an
 * optional warning, language id, preferred player and image flag, or an error message.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.data

import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeLinksModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.PlayerModel

sealed class EpisodeLinkResponse {

    data class Success(
        val episodeLinks: EpisodeLinksModel,
        val warning: String = "",
        val langId: Int?,
        val prefPlayer: PlayerModel?,
        val showImage: Boolean
    ) : EpisodeLinkResponse()

    data class Error(
        val message: String
    ) : EpisodeLinkResponse()
}
