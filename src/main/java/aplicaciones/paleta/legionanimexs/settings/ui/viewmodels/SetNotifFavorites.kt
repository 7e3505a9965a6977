/*
 * Saves the favorites notification choice with key 1 in notification preferences, updates state,
 * then passes the choice to the favorites repository's episode subscription.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setNotifFavorites(notifFavorites: Boolean) {
    notificationPreferences.setNotification(notifFavorites, 1)
    this.notifFavorites.value = notifFavorites
    settingsUseCase.favoritesRepository.subscribeEpisodesNotification(notifFavorites)
}
