package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun applyUpdateFormat(viewModel: SettingsViewModel, format: String, value: Int) {
    viewModel.settingsUseCase.updateSectionItem(value, format)
    // The section key decides which theme state is updated; anything unmatched falls back to recents
    when {
        // Matching is a case-sensitive substring test, and the first match wins: a key containing
        // both "emission" and "favorite" updates only emissionTheme.
        format.contains("emission", false) -> viewModel.emissionTheme.setIntValue(value)
        format.contains("director", false) -> viewModel.directoryTheme.setIntValue(value)
        format.contains("favorite", false) -> viewModel.favoritesTheme.setIntValue(value)
        else -> viewModel.recentsTheme.setIntValue(value)
    }
}
