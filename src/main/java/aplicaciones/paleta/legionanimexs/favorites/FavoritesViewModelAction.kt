package aplicaciones.paleta.legionanimexs.favorites

import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel

/**
 * Button actions of the remove/drop confirmation in the favorites tabs: 1 sends the selected anime
 * to Descartados, 2 removes it for good, 3 closes the dialog.
 */
class FavoritesViewModelAction(private val viewModel: FavoritesViewModel, private val id: Int) : () -> Unit {
    override fun invoke() {
        when (id) {
            1 -> viewModel.onConfirmActionRequest(true)
            2 -> viewModel.onConfirmActionRequest(false)
            else -> viewModel.confirmAlertViewModel.hide()
        }
    }
}
