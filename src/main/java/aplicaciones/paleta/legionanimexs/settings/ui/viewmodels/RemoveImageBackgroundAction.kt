/*
 * Clears the stored image by saving an empty string, then sets fontSize's intValue to 0.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal class RemoveImageBackgroundAction(
    private val viewModel: SettingsViewModel
) {
    suspend operator fun invoke() {
        viewModel.sharedSettingsRepository.saveImage("")
        viewModel.fontSize.intValue = 0
    }
}
