package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.data.preferences.EpisodesPreferences

internal suspend fun applySetTabSynopsis(viewModel: SettingsViewModel, synopsisValue: Int) {
    val episodesPreferences: EpisodesPreferences = viewModel.episodesPreferences
    // Preferences are written before the state is set, so a failed write leaves episodesSpacing at
    // its previous value.
    episodesPreferences.setTabSynopsis(synopsisValue)
    viewModel.episodesSpacing.setIntValue(synopsisValue)
}
