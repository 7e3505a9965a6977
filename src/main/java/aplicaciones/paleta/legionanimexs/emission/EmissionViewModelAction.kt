package aplicaciones.paleta.legionanimexs.emission

import aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel

/**
 * Emission screen actions: 0 refreshes the list from the server (FAB), 1 confirms the alert and
 * loads the list again.
 */
class EmissionViewModelAction(private val viewModel: EmissionViewModel, private val id: Int) : () -> Unit {
    override fun invoke() {
        when (id) {
            0 -> viewModel.onEmissionsRequested(true)
            else -> {
                viewModel.alertViewModel.hide()
                viewModel.onEmissionsRequested(true)
            }
        }
    }
}
