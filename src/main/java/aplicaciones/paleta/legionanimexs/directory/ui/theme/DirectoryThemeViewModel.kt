/*
 * Holds the directory's current theme, starting at LightTheme, and its grid span count, starting
 * at 4, as flows; writers use the mutable fields and readers the read-only views.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DirectoryThemeViewModel {
    val themeState = MutableStateFlow(DirectoryTheme.LightTheme)
    val theme: StateFlow<DirectoryTheme> = themeState.asStateFlow()
    val spanCountState = MutableStateFlow(4)
    val spanCount: StateFlow<Int> = spanCountState.asStateFlow()
}
