/*
 * Shows the wallpaper list, titled for puzzles or for backgrounds depending on isPuzzle, inside a
 * Scaffold coloured from the app-wide theme state. Two pieces of local state drive it. One is
 * whether the search view is open, which swaps the top app bar for the search view. The other is
 * the query text, which the search view writes and WallpaperListView reads. While the view model
 * reports anime loading, a full-screen loading indicator replaces the list and the refresh button
 * is hidden. A background image and a snackbar sit over the content in every state.
 */
package aplicaciones.paleta.legionanimexs.wallpapers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.RefreshFloatingActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import aplicaciones.paleta.legionanimexs.search.views.SearchSimpleWallpapersAnimeView
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.views.WallpaperListView

@Composable
fun WallpaperListScreen(
    navController: NavController,
    viewModel: WallpapersViewModel,
    appStateViewModel: AppStateViewModel,
    isPuzzle: Boolean
) {
    // collectAsState starts from false until darkModeSource emits, so the first frame hands light
    // mode to the snackbar.
    val isDarkMode = appStateViewModel.darkModeSource.collectAsState(false).value
    val themeState = appStateViewModel.wallpaperThemeViewModel.state.collectAsState()
    // The alert stream supplies the bitmap drawn behind the content by BackgroundImageView.
    val bitmapState = appStateViewModel.alert.collectAsState()
    val colors = topAppBarColors(viewModel = appStateViewModel)

    // remember keeps this only across recompositions, so leaving the screen or a configuration
    // change reopens it with search closed and the query empty.
    val isSearchActive = remember { mutableStateOf(false) }

    // The query outlives the search view. Dismissing only closes the view, while the list below
    // keeps filtering by the old text. onSettingClick and clearing empty it.
    val searchQuery = remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            // The app bar is hidden while the search view is open
            if (!isSearchActive.value) {
                TopAppBar(
                    title = {
                        Text(
                            text = if (isPuzzle) {
                                "Rompecabezas" // "Puzzles"
                            } else {
                                "Fondos" // "Backgrounds"
                            }
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }) {
                            BackArrowIcon()
                        }
                    },
                    actions = {
                        if (!isSearchActive.value) {
                            // This one flag both removes the app bar and, further down, puts the
                            // search view above the list in the same column.
                            IconButton(onClick = { isSearchActive.value = true }) {
                                Icon(Icons.Default.Search, contentDescription = "Buscar") // Search
                            }
                        }
                    },
                    colors = colors
                )
            }
        },
        floatingActionButton = {
            if (!viewModel.animeLoading.value) {
                // The refresh button appears only while animeLoading is false, so a new list
                // request cannot be started from here during a load.
                RefreshFloatingActionButton(
                    onRefreshClick = { viewModel.onWallpaperAnimeListRequested() },
                    containerColor = themeState.value.fab
                )
            }
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(themeState.value.background)
                .padding(paddingValues)
        ) {
            BackgroundImageView(bitmap = bitmapState.value)

            // While loading, the list, the search view and the query field all drop out of the
            // tree; the query text itself survives because it lives in searchQuery.
            if (viewModel.animeLoading.value) {
                NowLoading(modifier = Modifier.fillMaxSize())
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // onBackClick only closes the view, while onSearchFinished also empties the
                    // query, so the list stops filtering only on that path or after onClearQuery.
                    if (isSearchActive.value) {
                        SearchSimpleWallpapersAnimeView(
                            viewModel = viewModel,
                            query = searchQuery.value,
                            modifier = Modifier.fillMaxSize(),
                            onBackClick = { isSearchActive.value = false },
                            onSearchFinished = {
                                searchQuery.value = ""
                                isSearchActive.value = false
                            },
                            onQueryChanged = { searchQuery.value = it },
                            onClearQuery = { searchQuery.value = "" }
                        )
                    }

                    // The list gets the MutableState itself rather than its text. For example,
                    // typing "naruto" and then pressing back leaves the list still filtered by
                    // "naruto" with no visible query field.
                    WallpaperListView(
                        colors = themeState.value,
                        model = viewModel,
                        navController = navController,
                        searchQuery = searchQuery,
                        highlighted = isPuzzle
                    )
                }
            }

            // Drawn last in the Box, so it lies over the list or loading indicator, aligned to the
            // bottom centre.
            SnackBarView(viewModel.snackBar.message,
                Modifier.align(
                    Alignment.BottomCenter
                ),
                isDarkMode)
        }
    }
}
