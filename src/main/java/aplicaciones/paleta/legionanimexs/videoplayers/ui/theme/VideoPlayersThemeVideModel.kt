/*
 * Holds the current player theme in a state flow that starts light; theme exposes it read-only.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class VideoPlayersThemeVideModel {
    val mutableTheme = MutableStateFlow(VideoPlayersTheme.light)
    val theme = mutableTheme.asStateFlow()
}
