/*
 * For each emitted dark-mode value, applies the theme variants, records the computed dark-theme
 * and television checks, and then stores the raw value.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import kotlinx.coroutines.flow.FlowCollector

internal class ThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.applyThemeVariants(value)
        val isDark = viewModel.commonFunctions.isDarkTheme()
        viewModel.darkModeState.value = isDark
        KindDevice.isTablet = viewModel.isTelevision()
        // The emitted value is stored last, after the derived states are updated.
        viewModel._darkMode.value = value
    }
}
