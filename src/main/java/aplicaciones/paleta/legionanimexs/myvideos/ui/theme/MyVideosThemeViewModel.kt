/*
 * Holds the current theme as a flow starting at lightTheme; writers set mutableState, readers
 * collect state.
 */
package aplicaciones.paleta.legionanimexs.myvideos.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MyVideosThemeViewModel {
    /**VALOR INICIAL**/
    val mutableState = MutableStateFlow(MyVideosTheme.lightTheme)
    val state = mutableState.asStateFlow()

}
