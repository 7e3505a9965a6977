/*
 * Delegates to the view model's loadSettings, suspending until it returns.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal class LoadSettingsAction(
    private val viewModel: SettingsViewModel
) {
    suspend operator fun invoke() {
        viewModel.loadSettings()
    }
}
