/*
 * Exposes the current theme and view type as read-only flows over public mutable ones.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class EmissionThemeViewModel {

    /**
     * Starts on the light palette, and callers switch it by assigning to this public mutable flow.
     */
    val mutableTheme = MutableStateFlow(EmissionTheme.lightTheme)
    val theme: StateFlow<EmissionTheme> = mutableTheme.asStateFlow()

    val mutableViewType = MutableStateFlow(4)
    val viewType: StateFlow<Int> =mutableViewType.asStateFlow()

}
