/*
 * Updates the ads settings first, then collects the dark-mode flow with ThemeCollector until that
 * flow completes.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

private class ThemeSettingsLoader(
    private val viewModel: AppStateViewModel
) {
    suspend fun load() {
        viewModel.settingsRepository.updateAds()
        viewModel.darkModeRepository.darkModeFlow.collect(ThemeCollector(viewModel))
    }
}
