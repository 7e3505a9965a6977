/*
 * Keeps the favorites theme, starting light, and a count starting at 4 in state flows, each also
 * exposed read-only.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class FavoriteThemeViewModel {

    val mutableTheme = MutableStateFlow(FavoriteTheme.light)
    val theme = mutableTheme.asStateFlow()

    val mutableCount = MutableStateFlow(4)
    val count = mutableCount.asStateFlow()

}
