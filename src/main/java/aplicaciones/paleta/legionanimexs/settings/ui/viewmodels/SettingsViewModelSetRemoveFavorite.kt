/*
 * Removes a favorite through the favorites repository, then copies the same integer into sortMode
 * state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun applySetRemoveFavorite(viewModel: SettingsViewModel, favoriteId: Int) {
    viewModel.settingsUseCase.favoritesRepository.setRemoveFavorite(favoriteId)
    viewModel.sortMode.setIntValue(favoriteId)
}
