/*
 * Builds the directory destination from its typed route arguments and prepares DirectoryViewModel
 * before showing DirectoryScreen. Arriving from a synopsis first wipes the previous search. Then,
 * on a first load, the route's search, studio and genre are merged into the request and a fetch
 * starts. AdvancedSearchViewModel is set up on every composition, and the screen also gets the
 * app-wide and autocomplete view models supplied at construction.
 */
package aplicaciones.paleta.legionanimexs.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.ui.DirectoryScreen
import aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel

class DirectoryArgsRouteContent(
  private val appStateViewModel: AppStateViewModel,
  private val autoCompleteViewModel: AutoCompleteViewModel
) {

  @Composable operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
    val directoryArgs = backStackEntry.toRoute<Routes.DirectoryArgs>()
    val viewModel = hiltViewModel<DirectoryViewModel>()
    val isFirstLoad = viewModel.isFirstLoad
    // Remembered flag, so the synopsis reset runs once for this composition rather than on every
    // recomposition.
    val isComplete = remember { mutableStateOf(false) }

    val from = directoryArgs.from
    val latin = directoryArgs.isLatin
    // Coming from a synopsis, the previous search is discarded once
    if (from == "Synopsis" && !isComplete.value) {
      // Forcing the first-load flag here makes the block below run in this same pass, so the
      // cleared request is refilled from the route arguments at once.
      isFirstLoad.value = true
      viewModel.setSearchRequest(DirectorySearchRequest())
      viewModel.directories.clear()
      viewModel.hasError.value = false
      isComplete.value = true
    }
    val search = directoryArgs.search
    val studio = directoryArgs.studio
    val genre = directoryArgs.genre

    if (isFirstLoad.value) {
      viewModel.blurEnabled.value = latin
      viewModel.pagination.reset()
      isFirstLoad.value = false
      // Route values overwrite studio, search and genre. The default-search check below runs on
      // this merged request, before any genre filtering replaces the genre.
      viewModel.setSearchRequest(viewModel.searchRequest.copy(studio = studio, search = search, genre = genre))
      val isDefaultSearch = viewModel.useCase.isDefaultSearch(viewModel.searchRequest)
      val filteredGenre = viewModel.applyGenreFilter(viewModel.searchRequest.genre)
      if (filteredGenre.isNotBlank()) {
        viewModel.setSearchRequest(viewModel.searchRequest.copy(genre = filteredGenre))
      }
      viewModel.requestDirectories(isDefaultSearch)
    }

    val searchViewModel = hiltViewModel<AdvancedSearchViewModel>()
    // Unlike the block above, this setup runs on every composition.
    searchViewModel.setFeatured(isRelated = false)
    searchViewModel.enabledFlow.value = latin

    DirectoryScreen(
      viewModel = viewModel,
      autoCompleteViewModel = autoCompleteViewModel,
      searchViewModel = searchViewModel,
      appViewModel = appStateViewModel
    )
  }

}
