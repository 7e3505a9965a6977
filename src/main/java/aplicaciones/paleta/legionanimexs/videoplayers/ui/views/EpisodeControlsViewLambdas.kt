package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Points at EpisodeControlsViewEpisodesTitle.content and needs a RowScope receiver to invoke.
 */
public val `episodesTitleLambda`: @Composable() (RowScope.() -> Unit) =
        EpisodeControlsViewEpisodesTitle.content
