/*
 * Renders the directory screen: a top bar, a floating button that opens a filter sheet, and a body
 * that switches between a search view, a loading indicator and the directory listing. Theme, span
 * count, alert, loading and sheet visibility are read from the view models as Compose state, so a
 * change in any of them recomposes the screen. A local search flag decides whether the top bar and
 * floating button show, or whether the search view takes over the whole body. Filters picked in
 * the bottom sheet come back as JSON, are parsed into a DirectorySearchRequest and passed to
 * viewModel.search. The directory theme is loaded once, when the screen enters composition.
 */
package aplicaciones.paleta.legionanimexs.directory.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.CalendarViewMonth
import androidx.compose.material.icons.filled.CropLandscape
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.Composable
import aplicaciones.paleta.legionanimexs.awards.ui.NavigateBackAction
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel
import aplicaciones.paleta.legionanimexs.directory.ui.views.DirectoryView
import aplicaciones.paleta.legionanimexs.favorites.ui.views.AdvancedSearchFab
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.search.FilterScreen
import aplicaciones.paleta.legionanimexs.search.views.SearchAnimeView
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import com.google.gson.Gson
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DirectoryScreen(
	viewModel: DirectoryViewModel,
	autoCompleteViewModel: AutoCompleteViewModel,
	searchViewModel: AdvancedSearchViewModel,
	appViewModel: AppStateViewModel
) {
	val stateTheme = appViewModel.directoryThemeViewModel.theme.collectAsState()
	val advancedTheme = appViewModel.advancedSearchThemeViewModel.theme.collectAsState()
	// The false passed here is the value used until darkModeSource first emits.
	val isDarkMode = appViewModel.darkModeSource.collectAsState(false).value
	val backgroundImage = appViewModel.alert.collectAsState()
	val navigationController = LocalNavigationDefault.current
	// Held with remember so the flag survives recomposition; while it is true the top bar and
	// floating button are left out and the body shows SearchAnimeView.
	val mutableSearch = remember { mutableStateOf(false) }
	val coroutineScope = rememberCoroutineScope()
	// The title is read again from isBlurEnabled on every recomposition.
	val title = if (viewModel.isBlurEnabled()) "Dir. Latino"
	else "Directorio"
	val colors = topAppBarColors(appViewModel)
	val spanCount = appViewModel.directoryThemeViewModel.spanCount.collectAsState()
	val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
	// Keyed on Unit, so loadDirectoryTheme runs when the screen enters composition and not on
	// later recompositions.
	LaunchedEffect(Unit) {
		appViewModel.loadDirectoryTheme()
	}
	Scaffold(
		topBar = {
			if (!mutableSearch.value) TopAppBar(
				title = { Text(text = title) },
				navigationIcon = {
					IconButton(onClick = remember(navigationController) {
						NavigateBackAction(3, navigationController)
					}) {
						Icon(
							imageVector = Icons.AutoMirrored.Filled.ArrowBack,
							contentDescription = null
						)
					}
				},
				actions = {
					if (mutableSearch.value) return@TopAppBar
					IconButton(onClick = remember { SearchVisibilityAction(0, mutableSearch) }) {
						Icon(
							imageVector = Icons.Filled.Search,
							contentDescription = null
						)
					}
					IconButton(onClick = {
						coroutineScope.launch {
							// Cycles the list format through 0..4
							var columns = appViewModel.directoryThemeViewModel.spanCount.value + 1
							// For example, a span count of 2 becomes 3, while 4 becomes 5 and
							// wraps to 0, so the value stays in 0..4.
							if (columns > 4) columns = 0
							// The new value goes into spanCountState first, then the same value is
							// handed to updateFormatList.
							appViewModel.directoryThemeViewModel.spanCountState.value =
								columns
							viewModel.updateFormatList(columns)
						}
					}) {
						Icon(
							imageVector = when (spanCount.value) {
								0 -> Icons.Filled.CropLandscape
								1 -> Icons.AutoMirrored.Filled.ViewList
								2 -> Icons.Filled.CropSquare
								3 -> Icons.Filled.GridView
								else -> Icons.Filled.CalendarViewMonth
							},
							contentDescription = "Formato"
						)
					}
					IconButton(onClick = {
						coroutineScope.launch {
							navigationController.navigate(Routes.CustomDirectory)
						}
					}) {
						Icon(
							imageVector = Icons.Filled.Brush,
							contentDescription = null
						)
					}
				},
				colors = colors
			)
		},
		floatingActionButton = {
			run {
				// The return@run exits skip the button while data loads or while search mode is
				// on.
				if (viewModel.isLoading.value) return@run
				if (mutableSearch.value) return@run
				AdvancedSearchFab(
					stateTheme.value.fab
				) {
					// Visibility is set first, because the sheet below is only composed while
					// visible is true, and show() then animates it open.
					coroutineScope.launch {
						searchViewModel.setVisible(true)
						sheetState.show()
					}
				}
			}
		},
		content = { innerPadding ->
			Box(
				modifier = Modifier
					.fillMaxSize()
					.background(stateTheme.value.background)
					.padding(top = innerPadding.calculateTopPadding())
			) {
				// The search view replaces the background image, the sheet and the listing.
				if (mutableSearch.value) SearchAnimeView(
					autoCompleteViewModel,
					Modifier.fillMaxSize(),
					remember { SearchVisibilityAction(1, mutableSearch) },
					remember(viewModel) { DirectorySearchCallback(0, viewModel, mutableSearch) },
					true,
					advancedTheme.value
				)
				else {
					BackgroundImageView(backgroundImage.value)
					if (searchViewModel.visible.value) {
						ModalBottomSheet(
							onDismissRequest = {
								searchViewModel.setVisible(false)
							},
							sheetState = sheetState,
							shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
							content = {
								FilterScreen(
									isDarkMode,
									advancedTheme.value,
									autoCompleteViewModel,
									searchViewModel,
									{ json ->
										coroutineScope.launch {
											// hide() is launched and does not wait; the visible
											// flag is cleared straight away and the search starts
											// in the same callback.
											sheetState.hide()
										}
										searchViewModel.setVisible(false)
										// The sheet hands the chosen filters over as a DirectorySearchRequest in JSON
										viewModel.search(Gson().fromJson(json, DirectorySearchRequest::class.java))
									},
									appViewModel.isTelevision()
								)
							},
							containerColor = Color.Unspecified
						)
					}
					// While loading, the indicator takes the place of the listing.
					if (viewModel.isLoading.value) NowLoading(
						Modifier.fillMaxSize()
					) else DirectoryView(
						viewModel,
						stateTheme.value,
						appViewModel
					)
				}
				// The snackbar and the alert are placed after the body in the Box, so they draw on
				// top of it in both search and list mode.
				SnackBarView(
					viewModel.snackBar.message,
					Modifier.align(Alignment.BottomCenter),
					isDarkMode
				)
				// The "Aceptar" button only calls alert.hide(); the trailing lambda is empty.
				AlertView(
					viewModel.alert.getMessage(),
					"Aceptar",
					{ viewModel.alert.hide() }
				) {}
			}
		}
	)
}
