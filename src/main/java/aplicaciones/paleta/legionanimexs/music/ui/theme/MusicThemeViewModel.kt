/*
 * Holds the current music palette as a StateFlow that starts at MusicTheme.light; collectors of
 * state see each new value assigned to mutableState.
 */
package aplicaciones.paleta.legionanimexs.music.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MusicThemeViewModel {

    val mutableState: MutableStateFlow<MusicTheme> = MutableStateFlow(MusicTheme.light)
    val state: StateFlow<MusicTheme> = mutableState.asStateFlow()
}
