/*
 * Saves the chosen color under settingKey in shared settings. It then updates the matching entry
 * in the view model's colorsByGroup so that its currentColor takes the selectedColor.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal class OnConfirmColorAction(
    private val viewModel: SettingsViewModel,
    private val settingKey: String,
    private val colorName: String,
    private val group: String
) {
    suspend operator fun invoke() {
        viewModel.settingsUseCase.settingsRepository.sharedSettings.saveColor(settingKey, colorName)

        // If the group or color name is absent, the in-memory state is left alone, but the save
        // has already happened.
        val modelData = viewModel.colorsByGroup[group]?.get(colorName)
        if (modelData != null) {
            val current = modelData.value
            // The picked color becomes the applied one
            modelData.value = current.copy(
                currentColor = current.selectedColor
            )
        }
    }
}
