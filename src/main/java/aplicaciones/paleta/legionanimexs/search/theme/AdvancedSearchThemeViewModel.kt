/*
 * Exposes the current advanced search theme as a state flow, starting at the light preset.
 */
package aplicaciones.paleta.legionanimexs.search.theme

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AdvancedSearchThemeViewModel {
    /**
     * Assigning an equal theme emits nothing, since StateFlow skips equal values.
     */
    val mutableTheme = MutableStateFlow(AdvancedSearchTheme.light)
    val theme = mutableTheme.asStateFlow()
}
