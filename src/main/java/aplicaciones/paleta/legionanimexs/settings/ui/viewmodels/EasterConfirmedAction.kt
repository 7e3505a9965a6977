/*
 * Passes the held code string to the shared settings repository's setLaCode when invoked.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal class EasterConfirmedAction(
    private val viewModel: SettingsViewModel,
    private val code: String
) {
    suspend operator fun invoke() {
        viewModel.sharedSettingsRepository.setLaCode(code)
    }
}
