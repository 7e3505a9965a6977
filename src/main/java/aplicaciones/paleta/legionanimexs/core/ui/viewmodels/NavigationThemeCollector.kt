/*
 * Passes each collected dark-mode flag to loadGeneralAndSearch only; no screen-specific theme is
 * set.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

class NavigationThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.loadGeneralAndSearch(value)
    }
}
