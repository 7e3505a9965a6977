/*
 * Saves the seen-ordering choice in episode preferences, then updates view-model state for
 * observers.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setOrderSeen(orderSeen: Boolean) {
    episodesPreferences.setOrderSeen(orderSeen)
    episodesFlag.value = orderSeen
}
