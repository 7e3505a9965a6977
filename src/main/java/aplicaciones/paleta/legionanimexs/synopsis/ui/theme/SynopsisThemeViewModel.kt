/*
 * Holds the active theme, starting with light; writers set themeState, and observers collect the
 * read-only theme.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SynopsisThemeViewModel {
    val themeState = MutableStateFlow(SynopsisTheme.lightTheme)
    val theme = themeState.asStateFlow()
}
