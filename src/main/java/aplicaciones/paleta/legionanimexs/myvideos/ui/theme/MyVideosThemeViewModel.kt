package aplicaciones.paleta.legionanimexs.myvideos.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class MyVideosThemeViewModel {
    /**VALOR INICIAL**/
    private val _state = MutableStateFlow(MyVideosTheme.lightTheme)
    /**
     * Read-only view. Callers can observe the theme but not set it, and it starts light.
     */
    val state = _state.asStateFlow()

}
