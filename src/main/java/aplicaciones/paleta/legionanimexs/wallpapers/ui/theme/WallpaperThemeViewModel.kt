/*
 * Keeps the active wallpaper theme in a flow that starts with the light palette.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class WallpaperThemeViewModel {
    /**
     * Writers set value here, and state mirrors it read-only.
     */
    val mutableState : MutableStateFlow<WallpaperTheme> = MutableStateFlow(WallpaperTheme.lightTheme)
    val state : StateFlow<WallpaperTheme> = mutableState.asStateFlow()
}
