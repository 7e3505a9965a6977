/*
 * Holds the current bar theme in a state flow that starts at Light; callers observe theme and
 * switch colors by writing to mutableTheme.
 */
package aplicaciones.paleta.legionanimexs.core.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class GeneralThemeViewModel {

    val mutableTheme = MutableStateFlow(GeneralTheme.Light)
    val theme: StateFlow<GeneralTheme> = mutableTheme.asStateFlow()

}
