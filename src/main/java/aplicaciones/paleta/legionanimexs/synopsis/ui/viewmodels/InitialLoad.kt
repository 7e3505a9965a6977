/*
 * Sets up the synopsis screen state: it checks the region, restores the saved tab, reads the
 * age-block and lock flags, then loads the blur and the recommendations in that order.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.constants.KindDevice

suspend fun SynopsisViewModel.loadInitialState() {
    checkRegionValidity()
    selectedTab.intValue = synopsisUseCase.episodesRepository.episodesPreferences.getTabSynopsis()
    // loadCount starts at the restored tab index.
    loadCount.intValue = selectedTab.intValue
    // Only tablets copy the selected tab into the expanded tab.
    if (KindDevice.isTablet) setExpandedTab(selectedTab.intValue)

    // The age block follows the family-friendly setting.
    isBlockedByAge.value = synopsisUseCase.episodesRepository.favoritesPreferences.settingsRepository.getFamilyFriendly()
    isEpisodeLocked.value = synopsisUseCase.episodesRepository.isEpisodeLocked()

    loadBlur()
    loadRecommendations()
}
