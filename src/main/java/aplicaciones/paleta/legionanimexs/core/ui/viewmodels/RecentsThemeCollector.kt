/*
 * Reacts to each dark-mode flag collected from a flow by restyling the recents screen through the
 * shared AppStateViewModel.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import kotlinx.coroutines.flow.FlowCollector

class RecentsThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(isDark: Boolean) {
        viewModel.loadGeneralAndSearch(isDark)
        // True selects RecentsTheme.darkTheme and false selects lightTheme, replacing whatever
        // value the state held before.
        viewModel.recentsThemeViewModel.theme.value =
            if (isDark) RecentsTheme.darkTheme else RecentsTheme.lightTheme
        viewModel.updateRecentsFormat()
        // Six color keys, all prefixed recents_, go with the section name recents, after the
        // format refresh.
        viewModel.applyCustomColorsByTheme(
            listOf(
                "recents_bg", "recents_cv",
                "recents_seen", "recents_text", "recents_icons", "recents_fab"
            ), "recents"
        )
    }
}
