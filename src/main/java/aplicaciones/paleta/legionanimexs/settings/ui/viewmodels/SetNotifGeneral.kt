/*
 * Saves the general notification choice with key 0 in notification preferences, then updates
 * view-model state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setNotifGeneral(notifGeneral: Boolean) {
    notificationPreferences.setNotification(notifGeneral, 0)
    notifAll.value = notifGeneral
}
