/*
 * Stores the synopsis tab value in episode preferences, then mirrors it into episodesSpacing
 * state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun applySetTabSynopsis(viewModel: SettingsViewModel, synopsisValue: Int) {
    viewModel.episodesPreferences.setTabSynopsis(synopsisValue)
    viewModel.episodesSpacing.setIntValue(synopsisValue)
}
