/*
 * Holds the current trivia theme, starting on the light preset. Module code writes mutableState,
 * and observers read the read-only state view.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TriviaThemeViewModel {
    internal val mutableState: MutableStateFlow<TriviaTheme> = MutableStateFlow(TriviaTheme.light)
    val state: StateFlow<TriviaTheme> = mutableState.asStateFlow()
}
