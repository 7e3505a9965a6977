/*
 * Holds the current hangman theme in a flow that starts light; writes go through mutableState,
 * while state exposes it read-only.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class HangmanThemeViewModel {
    internal val mutableState = MutableStateFlow(HangmanTheme.light)
    val state = mutableState.asStateFlow()
}
