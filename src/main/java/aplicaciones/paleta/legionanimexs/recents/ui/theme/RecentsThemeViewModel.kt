/*
 * Holds the current theme, which starts light, and an integer counter, which starts at zero, as
 * observable state flows.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class RecentsThemeViewModel {
    val mutableTheme = MutableStateFlow(RecentsTheme.lightTheme)
    val theme = mutableTheme.asStateFlow()

    val mutableCounter = MutableStateFlow(0)
    val counter = mutableCounter.asStateFlow()
}
