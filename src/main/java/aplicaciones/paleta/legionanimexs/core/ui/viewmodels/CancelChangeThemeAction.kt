/*
 * Resets the first-time theme flag through the view model's settings repository.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

private class CancelChangeThemeAction(
    private val viewModel: AppStateViewModel
) {
    suspend fun run() {
        viewModel.settingsRepository.resetFirstTimeTheme()
    }
}
