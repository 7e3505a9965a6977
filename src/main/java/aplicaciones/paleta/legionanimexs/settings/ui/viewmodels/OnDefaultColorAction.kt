/*
 * Resets a color by saving an empty key for colorName. It then sets both selectedColor and
 * currentColor of its colorsByGroup entry to defaultColor.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal class OnDefaultColorAction(
    private val viewModel: SettingsViewModel,
    private val colorName: String,
    private val group: String
) {
    suspend operator fun invoke() {
        viewModel.settingsUseCase.settingsRepository.sharedSettings.saveColor("", colorName)

        // A missing group or color name skips only the in-memory reset.
        val modelData = viewModel.colorsByGroup[group]?.get(colorName)
        if (modelData != null) {
            modelData.value = modelData.value.copy(
                selectedColor = modelData.value.defaultColor,
                currentColor = modelData.value.defaultColor
            )
        }
    }
}
