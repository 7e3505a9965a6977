package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Points at EpisodeControlsViewLambda1.content and needs a RowScope receiver to invoke.
 */
public val `episodesTitleLambda`: @Composable() (RowScope.() -> Unit) =
        EpisodeControlsViewLambda1.content
