/*
 * Holds the current gratitude theme, starting at LIGHT; writes go to mutableTheme, and readers
 * collect theme.
 */
package aplicaciones.paleta.legionanimexs.gratitude.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class GratitudeThemeViewModel {
    val mutableTheme = MutableStateFlow(GratitudeTheme.LIGHT)
    val theme = mutableTheme.asStateFlow()
}
