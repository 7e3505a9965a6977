/*
 * Stores the held index through the view model's shared settings repository via setLocationReport
 * when invoked.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal class CancelLocationAlertAction(
    private val viewModel: SettingsViewModel,
    private val index: Int
) {
    suspend operator fun invoke() {
        viewModel.sharedSettingsRepository.setLocationReport(index)
    }
}
