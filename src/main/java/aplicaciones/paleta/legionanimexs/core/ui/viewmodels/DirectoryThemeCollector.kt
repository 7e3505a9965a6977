/*
 * For each emitted Boolean, reloads the general and search themes, then sets the directory theme
 * to dark on true or light on false. It then fetches the directory custom colors and format, in
 * that order.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryTheme
import kotlinx.coroutines.flow.FlowCollector

private class DirectoryThemeCollector(
    private val viewModel: AppStateViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        applyTheme(value)
    }

    private suspend fun applyTheme(value: Boolean) {
        // Each suspend call finishes before the next step runs.
        viewModel.loadGeneralAndSearchTheme(value)
        viewModel.directoryThemeViewModel._theme.value = if (value) DirectoryTheme.DarkTheme else DirectoryTheme.LightTheme
        viewModel.getCustomColorsByTheme(
            key = listOf("directory_bg", "directory_cv", "directory_text", "directory_fab"),
            sectionKey = "directory"
        )
        viewModel.getFormatDirectory()
    }
}
