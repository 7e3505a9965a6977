/*
 * Holds the current contact-us palette as a flow.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ContactUsThemeViewModel {
    /**
     * Starts at lightTheme; assigning a new value updates every collector of state.
     */
    val mutableState = MutableStateFlow(ContactUsTheme.lightTheme)
    val state = mutableState.asStateFlow()
}
