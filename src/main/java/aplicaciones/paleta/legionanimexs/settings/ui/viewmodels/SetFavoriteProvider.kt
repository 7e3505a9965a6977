/*
 * Saves the favorite provider index to video player preferences, then refreshes observable
 * view-model state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setFavoriteProvider(provider: Int) {
    videoPlayersPreferences.setFavoriteProvider(provider)
    videoPlayerStyle.intValue = provider
}
