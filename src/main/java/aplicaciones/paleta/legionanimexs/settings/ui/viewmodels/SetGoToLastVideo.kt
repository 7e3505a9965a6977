/*
 * Saves the go-to-last-video choice to video player preferences before updating view-model state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setGoToLastVideo(goToLastVideo: Boolean) {
    videoPlayersPreferences.setGoToLastVideo(goToLastVideo)
    videoAutoPlay.value = goToLastVideo
}
