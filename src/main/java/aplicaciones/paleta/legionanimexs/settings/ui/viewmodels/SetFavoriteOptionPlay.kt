/*
 * Stores the chosen play option in video player preferences, then updates observable view-model
 * state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setFavoriteOptionPlay(optionPlay: Int) {
    videoPlayersPreferences.setAlwaysPlayWith(optionPlay)
    videoSeekStep.intValue = optionPlay
}
