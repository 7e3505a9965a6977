/*
 * Flips the synopsis tab index between 0 and 1 and saves it to episode preferences.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

suspend fun SynopsisViewModel.onUpdateSettingTabRequested() {
    loadCount.intValue = if (loadCount.intValue == 0) 1 else 0
    synopsisUseCase.episodesRepository.episodesPreferences.setTabSynopsis(loadCount.intValue)
}
