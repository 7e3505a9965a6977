/*
 * Shows a setup alert when the settings repository reports a first-time theme change, and
 * otherwise saves the requested dark-mode value through the view model.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.R

private class ChangeThemeAction(
    private val viewModel: AppStateViewModel,
    private val dark: Boolean
) {
    suspend fun run() {
        val resourceProvider = viewModel.resourceProvider
        val flag = viewModel.settingsRepository.isFirstTimeChangeTheme()
        // While this flag is set, the dark value is not saved.
        if (flag) {
            viewModel.alertViewModel.show(
                resourceProvider.getString2(R.string.configuration_start),
                resourceProvider.getString2(R.string.configuration_start_theme)
            )
        } else {
            viewModel.saveDarkMode(dark)
        }
    }
}
