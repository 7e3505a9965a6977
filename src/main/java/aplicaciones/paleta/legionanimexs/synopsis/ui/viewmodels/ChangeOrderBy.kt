/*
 * Stores the value from getOrderAscending as the episodes' seen-order preference.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

suspend fun SynopsisViewModel.changeOrderBy() {
    val currentOrder = getOrderAscending()
    synopsisUseCase.episodesRepository.episodesPreferences.setOrderSeen(currentOrder)
}
