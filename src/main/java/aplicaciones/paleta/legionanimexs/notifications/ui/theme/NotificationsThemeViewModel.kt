/*
 * Holds the current notifications theme as observable state, starting from the light palette.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class NotificationsThemeViewModel() {
    val mutableTheme = MutableStateFlow(NotificationsTheme.light)
    val theme = mutableTheme.asStateFlow()
}
