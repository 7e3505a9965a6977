/*
 * Persists the automatic-seen flag through the shared settings repository, then mirrors it into
 * view-model state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setAutomaticSeen(automaticSeen: Boolean) {
    sharedSettingsRepository.setAutomaticSeen(automaticSeen)
    this.automaticSeen.value = automaticSeen
}
