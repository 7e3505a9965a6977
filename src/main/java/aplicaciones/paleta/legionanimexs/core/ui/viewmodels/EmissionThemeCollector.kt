/*
 * Reacts to each dark-mode flag collected from a flow by restyling the emission screen through the
 * shared AppStateViewModel, in a fixed order of calls.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionTheme
import kotlinx.coroutines.flow.FlowCollector

class EmissionThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(isDark: Boolean) {
        viewModel.loadGeneralAndSearch(isDark)
        viewModel.emissionThemeViewModel.theme.value =
            if (isDark) EmissionTheme.darkTheme else EmissionTheme.lightTheme
        viewModel.applyCustomColorsByTheme(
            listOf("emission_bg", "emission_cv", "emission_text", "emission_fab"), "emission"
        )
        // Format refresh comes last here, after the custom colors are applied.
        viewModel.updateEmissionFormat()
    }
}
