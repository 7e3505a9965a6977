/*
 * Asks the settings repository to configure notifications for new anime and reports the outcome in
 * a snackbar while a processing flag is raised.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse

internal suspend fun SettingsViewModel.setNotifAll(notifAll: Boolean) {
    try {
        // The flag is raised before the call, and the finally block lowers it on success, error or
        // exception.
        processing.value = true
        when (val response = settingsUseCase.settingsRepository.configNotificationForNewAnime(notifAll)) {
            is GeneralResponse.Success -> {
                // State changes only on Success. On Error, only the message is shown.
                snackBar.showNotice(response.message)
                this.notifFavorites.value = notifAll
                notificationsBusy.value = true
            }
            is GeneralResponse.Error -> {
                snackBar.showMessage(response.message)
            }
        }
    } catch (e: Exception) {
        // Any exception becomes a snackbar message that starts with "Error".
        snackBar.showMessage("Error ${e.message}")
    } finally {
        processing.value = false
    }
}
