/*
 * Shows either the advanced filter screen or the directory screen, switching on the search model's
 * visible flag. Submitting filters parses the JSON request, hides the filter screen and starts a
 * directory search, so the directory screen returns on the next composition.
 */
package aplicaciones.paleta.legionanimexs.directory.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel
import aplicaciones.paleta.legionanimexs.search.FilterScreen
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel

import com.google.gson.Gson

@Composable
fun DirectoryScreenTV(
    viewModel: DirectoryViewModel,
    autoCompleteViewModel: AutoCompleteViewModel,
    model: AdvancedSearchViewModel,
    appStateViewModel: AppStateViewModel,
) {
    // Starts as false, so the first frame is drawn in light mode until the dark-mode source emits.
    val isDarkMode = appStateViewModel.darkModeSource.collectAsState(initial = false).value
    val advancedSearchThemeState = appStateViewModel.advancedSearchThemeViewModel.theme.collectAsState()


    if (model.visible.value) {
        // Applies the chosen filters to the directory and closes the filter screen
        val callback: (String) -> Unit = remember(model, viewModel) {
            { json ->
                model.visible.value = false
                // Remember is keyed on both view models, so one callback survives recompositions
                // and is rebuilt only when either changes. Gson throws on malformed JSON, and the
                // search runs after the filter screen is already hidden.
                viewModel.search(Gson().fromJson(json, DirectorySearchRequest::class.java))
            }
        }
        // tvMode is read from the app state on each composition rather than being fixed, and the
        // filter colors follow the advanced search theme state.
        FilterScreen(
            enabled = isDarkMode,
            colors = advancedSearchThemeState.value,
            autoCompleteViewModel = autoCompleteViewModel,
            searchModel = model,
            onSearchRequest = callback,
            tvMode = appStateViewModel.isTelevision(),
        )
    } else {
        // Receives the same AdvancedSearchViewModel instance that the filter branch uses.
        DirectoryScreen(
            viewModel = viewModel,
            autoCompleteViewModel = autoCompleteViewModel,
            searchViewModel = model,
            appViewModel = appStateViewModel
        )
    }

}
