/*
 * A click handler implemented as a function object that launches a coroutine in the screen's
 * scope. It advances the emission view type stored in the theme view model, then passes the new
 * value to EmissionViewModel to reformat its list.
 */
package aplicaciones.paleta.legionanimexs.emission

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ViewTypeCycleAction(
    private val scope: CoroutineScope,
    private val appStateViewModel: AppStateViewModel,
    private val viewModel: EmissionViewModel
) : () -> Unit {

    // Moves to the next of the five view types, wrapping back to the first
    override fun invoke() {
        scope.launch {
            val themeViewModel = appStateViewModel.emissionThemeViewModel
            val newFormat =
                (themeViewModel.viewType.value + 1)
                    .let { if (it > 4) 0 else it }
            themeViewModel.mutableViewType.value = newFormat
            viewModel.updateFormatList(newFormat)
        }
    }
}
