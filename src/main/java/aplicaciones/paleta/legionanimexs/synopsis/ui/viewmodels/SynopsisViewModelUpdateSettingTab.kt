package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

suspend fun SynopsisViewModel.updateSettingTab() {
    // Flips between 0 and 1; any nonzero value becomes 0.
    loadCount.intValue = if (loadCount.intValue == 0) 1 else 0
    // Persists the new value.
    synopsisUseCase.episodesRepository.preferences.saveSettingTab(loadCount.intValue)
}
