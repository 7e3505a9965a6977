/*
 * Persists whether provider icons are used in video player preferences, then mirrors the flag into
 * view-model state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setIconsProvider(iconsProvider: Boolean) {
    videoPlayersPreferences.setIconsProvider(iconsProvider)
    this.iconsProvider.value = iconsProvider
}
