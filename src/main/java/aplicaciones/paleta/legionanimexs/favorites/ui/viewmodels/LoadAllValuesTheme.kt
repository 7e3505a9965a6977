/*
 * Fetches the full set of theme values from the view model's settings use case.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

import aplicaciones.paleta.legionanimexs.settings.models.ThemeKeyValue

suspend fun loadAllValuesTheme(viewModel: FavoritesViewModel) : ThemeKeyValue{
    return viewModel.settingsUseCase.getAllValuesTheme()
}
