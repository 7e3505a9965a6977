/*
 * Saves the dark-mode flag, then clears color keys and rebuilds the theme variants, the general
 * and search themes and the recents theme from that flag.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme

suspend fun AppStateViewModel.saveDarkMode(darkMode: Boolean){
    darkModeRepository.saveDarkMode(darkMode)
    clearAllColorsKeys()
    applyThemeVariants(darkMode)
    loadGeneralAndSearchTheme(darkMode)
    recentsThemeViewModel.state.value = if (darkMode) RecentsTheme.darkTheme else RecentsTheme.lightTheme
}
