/*
 * Holds the modal and drawer navigation themes as state flows that start at their light values;
 * writers set the mutable flows and collectors read the read-only views.
 */
package aplicaciones.paleta.legionanimexs.navigation.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NavigationThemeViewModel {

    val modalThemeState = MutableStateFlow(ModalNavigationTheme.light)
    val modalTheme: StateFlow<ModalNavigationTheme> = modalThemeState.asStateFlow()

    val drawerThemeState = MutableStateFlow(DrawerNavigationTheme.light)
    /**
     * Read-only view of drawerThemeState, so it shows each value written there.
     */
    val drawerTheme: StateFlow<DrawerNavigationTheme> = drawerThemeState.asStateFlow()
}
