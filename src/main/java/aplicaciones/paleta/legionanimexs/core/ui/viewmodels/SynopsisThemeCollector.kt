/*
 * Reacts to each dark-mode flag collected from a flow by restyling the synopsis screen through the
 * shared AppStateViewModel.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import kotlinx.coroutines.flow.FlowCollector

class SynopsisThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(isDark: Boolean) {
        viewModel.loadGeneralAndSearch(isDark)
        viewModel.synopsisThemeViewModel.theme.value =
            if (isDark) SynopsisTheme.darkTheme else SynopsisTheme.lightTheme

        // Unlike the recents collector, no format refresh follows; the sequence ends with these
        // six synopsis_ color keys.
        viewModel.applyCustomColorsByTheme(
            listOf(
                "synopsis_bg", "synopsis_cv",
                "synopsis_seen", "synopsis_text", "synopsis_icons", "synopsis_fab"
            ), "synopsis"
        )
    }
}
