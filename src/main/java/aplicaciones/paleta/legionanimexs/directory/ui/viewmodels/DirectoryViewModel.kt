/*
 * Drives the directory screen by keeping the current search request, the loaded list and Compose
 * state flags, and by fetching pages through DirectoryUseCase in viewModelScope. search resets
 * paging, adds genre filters and starts a fresh request, while loadNextPage advances the offset
 * and appends. requestDirectories sets the loading flags, merges the response into directories and
 * reports through snackBar. The stored blur intensity is read from settings at start and again
 * after each response.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.viewmodels

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.directory.data.DirectoriesResponse
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.domain.DirectoryUseCase
import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel
import aplicaciones.paleta.legionanimexs.navigation.Routes

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class DirectoryViewModel @Inject constructor(
    private val settings: SharedSettingsRepository,
    val useCase: DirectoryUseCase
) : ViewModel() {
    val snackBar = SnackBarViewModel()
    val alert = AlertViewModel()
    val isLoading = mutableStateOf(false)
    val hasMore = mutableStateOf(false)
    private val isLoadingNextPage = mutableStateOf(false)
    val isRefreshing = mutableStateOf(false)
    val hasLoaded = mutableStateOf(false)
    /**
     * The JVM names keep this property's accessors from clashing with the explicit
     * getSearchRequest and setSearchRequest methods.
     */
    @get:JvmName("searchRequestValue") @set:JvmName("searchRequestValue")
    var searchRequest by mutableStateOf(DirectorySearchRequest())
    val directories = mutableStateListOf<DirectoryModel>()
    val blurIntensity = mutableIntStateOf(0)

    init {
        setSearchRequest(DirectorySearchRequest())
        viewModelScope.launch { setBlur() }
    }

    val isFirstLoad = mutableStateOf(true)
    val hasError = mutableStateOf(false)
    val blurEnabled = mutableStateOf(false)

    private suspend fun setBlur() {
        blurIntensity.intValue = settings.getBlur()
    }

    /**
     * Only when blur is enabled, prepends "41," and then "100," if each is absent as a substring;
     * for example "5" becomes "100,41,5" and "" becomes "100,41,".
     */
    fun applyGenreFilter(genre: String): String {
        var newGenre = genre
        if (isBlurEnabled()) {

            if (!newGenre.contains("41")) {
                newGenre =
                    "41,".plus(newGenre)
            }
            if (!newGenre.contains("100")) {
                newGenre =
                    "100,".plus(newGenre)
            }
        }
        return newGenre
    }


    val pagination = Pagination()

    /** Paging of the current search request. */
    inner class Pagination {
        // Back to the first page, as a new search does
        fun reset() {
            // innerPage is the page index and page is the offset computed from it in loadNextPage,
            // so both go back to zero together.
            getSearchRequest().innerPage = 0
            getSearchRequest().page = 0
        }
    }

    fun canLoadMore(): Boolean {
        // Needs no error, no next-page load in progress and at least 21 loaded items; with 20
        // items this returns false.
        return !hasError.value && !isLoadingNextPage.value && (directories.size > 0 && directories.size >= 21)
    }

    fun search(searchRequestWithFilters: DirectorySearchRequest) {
        hasError.value = false
        setSearchRequest(searchRequestWithFilters)
        getSearchRequest().innerPage = 0
        getSearchRequest().page = 0
        // This is checked before the genre filter is applied, so the default check sees the
        // caller's genre; the result also decides whether the request replaces the list.
        val isDefaultSearch = useCase.isDefaultSearch(getSearchRequest())
        getSearchRequest().genre = applyGenreFilter(searchRequestWithFilters.genre)
        directories.clear()
        requestDirectories(isDefaultSearch)
    }

    fun getSearchRequest(): DirectorySearchRequest {
        return searchRequest
    }

    fun openSynopsis(animeId: Int, navController: NavController) {
        // The route carries the current blur flag to the synopsis screen.
        navController.navigate(Routes.SynopsisArgs(animeId, isBlurEnabled()))
    }

    fun isBlurEnabled(): Boolean {
        return blurEnabled.value
    }

    fun loadNextPage() {
        // The offset is limit times the page index; with a limit of 20, the second call gives page
        // 40. Passing refresh as false makes the results append.
        getSearchRequest().innerPage++
        getSearchRequest().page = getSearchRequest().limit * getSearchRequest().innerPage
        requestDirectories(false)
    }

    fun requestDirectories(refresh: Boolean) {
        hasLoaded.value = false
        snackBar.showNotice("Buscando anime...")
        viewModelScope.launch {
            try {
                isRefreshing.value = true
                // Offset zero marks a first page, shown with the full loader; later pages use the
                // next-page flag, which also blocks canLoadMore.
                if (getSearchRequest().page == 0) {
                    isLoading.value = true
                } else {
                    isLoadingNextPage.value = true
                }
                when (val response = useCase(getSearchRequest(), refresh, isBlurEnabled())) {
                    is DirectoriesResponse.Success -> {
                        hasMore.value = response.showImage
                        // A refreshing request replaces the list; otherwise the new items are
                        // appended after placeholders are inserted.
                        if (refresh) directories.clear()
                        setBlur()
                        directories.addAll(useCase.insertPlaceholders(response.recents.map { it as DirectoryModel }))
                        if (!response.warning.isNullOrEmpty()) snackBar.showMessage(response.warning)
                        hasLoaded.value = true
                    }

                    is DirectoriesResponse.Error -> {
                        setBlur()
                        snackBar.showMessage(response.message)
                        // This blocks canLoadMore until the next search clears it; a thrown
                        // exception only shows a message and leaves this flag unchanged.
                        hasError.value = true
                    }
                }
            } catch (e: Exception) {
                snackBar.showMessage("Error ${e.message}")
            } finally {
                // All three flags reset whether the request succeeded, failed or threw.
                isRefreshing.value = false
                isLoading.value = false
                isLoadingNextPage.value = false
            }
        }
    }

    fun setSearchRequest(request: DirectorySearchRequest) {
        searchRequest = request
    }

    fun updateFormatList(format: Int) {
        viewModelScope.launch {
            isLoading.value = true
            useCase.updateFormatList(format)
            isLoading.value = false
        }
    }

}
