/*
 * Builds the favorites screen: a top bar with search, view-format, import, export and theme
 * actions, a six-page pager of favorite lists, an advanced-search bottom sheet, a loading view, a
 * snackbar and a confirmation alert. Theme colours, dark mode, the view format and the alert come
 * from AppStateViewModel flows collected as Compose state, so each new value recomposes the
 * screen. User actions go to FavoritesViewModel: importing a picked document, exporting, changing
 * the format, running an advanced search from the sheet and deleting after the alert is confirmed.
 * Remembered local state tracks whether the search bar or the sheet is open, the typed query and
 * the last page visited; page changes trigger section reloads.
 */
package aplicaciones.paleta.legionanimexs.favorites

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.CalendarViewMonth
import androidx.compose.material.icons.filled.CropLandscape
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel
import aplicaciones.paleta.legionanimexs.favorites.ui.views.AdvancedSearchFab
import aplicaciones.paleta.legionanimexs.favorites.ui.views.FavoritesAndMoreTabsView
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.search.FilterScreen
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import aplicaciones.paleta.legionanimexs.search.views.SearchSimpleFavoriteAnimeView
import kotlinx.coroutines.launch

/**
 * Title slot sized by device class. Tablets get the full text at the default font size, while
 * phones get the shortened "Favoritos y +" at 10sp.
 */
val titleLambda: @Composable () -> Unit = {
    Text(
        text = if(KindDevice.isTablet) {"Favoritos y más"} else {"Favoritos y +"},
        fontSize = if(KindDevice.isTablet) {TextUnit.Unspecified} else {10.sp}
    )
}
/**
 * Icon slots shared by the top-bar action buttons below; each content description is the Spanish
 * label that accessibility services expose.
 */
val searchIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Search, contentDescription = "Buscar") }
val importIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Upload, contentDescription = "Importar") }
val exportIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Download, contentDescription = "Exportar") }
val brushIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Brush, contentDescription = "Pincel") }

/**
 * The caller must pass in all four view models. The opt-ins cover the experimental TopAppBar,
 * ModalBottomSheet and pager APIs used below.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun FavoritesAndMoreScreen(
    viewModel: FavoritesViewModel,
    advancedSearchViewModel: AdvancedSearchViewModel,
    autoCompleteViewModel: AutoCompleteViewModel,
    appStateViewModel: AppStateViewModel,
) {
    // Each collectAsState turns a flow into Compose state, so a new theme, dark-mode flag,
    // advanced-search theme or alert value recomposes the screen with that value.
    val favoriteTheme = appStateViewModel.favoriteThemeViewModel
    val isDarkMode by appStateViewModel.darkMode.collectAsState()
    val theme by favoriteTheme.theme.collectAsState()
    val filterTheme by appStateViewModel.advancedSearchThemeViewModel.theme.collectAsState()
    val alert by appStateViewModel.alert.collectAsState()

    // Navigation
    val controller = LocalNavigationDefault.current

    // Search
    var isSearchActive by remember {
        mutableStateOf(false)
    }
    // Despite its name, this value is the colour set that is passed to the TopAppBar's colors
    // parameter, and it is computed from the app state.
    val scrollBehavior = topAppBarColors(appStateViewModel)

    // The format button keeps this view-mode index in the range 0 to 4. It selects that button's
    // icon and is passed to the tabs as viewMode.
    val format by favoriteTheme.count.collectAsState()
    // Six pages, with indexes 0 to 5. The reload effect below reacts only to pages 4 and 5.
    val pagerState = rememberPagerState(pageCount = { 6 })
    // Decides whether the ModalBottomSheet is in the composition at all; sheetState only animates
    // the sheet once it is there.
    val openBottomSheet = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded makes show() open the sheet fully, with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // A second composition-bound scope that only the format button uses; coroutineScope drives the
    // sheet and is handed to the tabs.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so it runs once when the screen enters composition and does not run again on
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        appStateViewModel.loadFavoritesTheme()
    }

    // Recargar las pestañas 4 y 5 al entrar en ellas
    var prevPage by remember { mutableIntStateOf(0) }
    // Runs on first composition and again on every page change. Trace: going from 3 to 4 reloads
    // the last-30 section, 4 to 5 reloads the dropped section, 5 to 4 reloads last-30 again, and 2
    // to 3 reloads nothing.
    LaunchedEffect(pagerState.currentPage) {
        if (pagerState.currentPage == 5 && prevPage <= 4) {
            viewModel.reloadDroppedSection()
        } else if (pagerState.currentPage == 4 && prevPage != 4) {
            viewModel.reloadLast30Section()
        }
        // Must be stored after the checks, because they compare the new page with the one just
        // left.
        prevPage = pagerState.currentPage
    }

    // Importar
    val context = LocalContext.current
    // OpenDocument lets the user pick a file that matches the MIME types given at launch (JSON,
    // XML or plain text). A cancelled pick yields a null uri, and then nothing happens.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument()
    ) { uri ->
        uri?.let {
            // The stream can be null. If the resolver reports no type, the type is treated as an
            // empty string in the check below.
            val inputStream = context.contentResolver.openInputStream(it)
            // A .txt file is a Tema Legión (colour theme) export, not a favorites one.
            val fileType = context.contentResolver.getType(it) ?: ""
            // Only a non-null stream of type text/plain goes to processFileContent. JSON, XML,
            // unknown types, and a text/plain pick whose stream could not be opened all take the
            // other branch.
            if (inputStream != null && fileType == "text/plain") {
                viewModel.processFileContent(inputStream, fileType)
            } else {
                // use closes the stream after the whole text has been read. If the stream is null,
                // the result is null and nothing is imported.
                val jsonString = inputStream?.bufferedReader().use { it?.readText() }
                if (jsonString != null) viewModel.importDataFull(jsonString)
            }
        }
    }

    // Kept as a MutableState object rather than a delegated var, because the same holder is passed
    // to the tabs view instead of a copied string.
    val search = remember {
        mutableStateOf("")
    }

    // While the search bar is open, the top bar stays empty and SearchSimpleFavoriteAnimeView
    // takes its place at the top of the content column.
    Scaffold(modifier = Modifier, topBar = {
        if (!isSearchActive) {
            TopAppBar(
                title = {
                    Text("Favoritos y más")
                },
                navigationIcon = {
                    BackButtonIcon(
                        tinted = isDarkMode,
                        onClick = {
                            controller.popBackStack()
                        }
                    )
                },
                actions = {
                    if (!isSearchActive) {
                        IconButton(onClick = {
                            isSearchActive = !isSearchActive
                        }) {
                            searchIconLambda()
                        }
                    }
                    IconButton(onClick = {
                        scope.launch {
                            // Cycles the format 0 → 1 → 2 → 3 → 4 → 0. With a count of 4, next is
                            // 5, which wraps to 0. The shared count state is written before
                            // updateFormat receives the same value.
                            val themeViewModel = appStateViewModel.favoriteThemeViewModel
                            var next = themeViewModel.count.value + 1
                            if (next > 4) {
                                next = 0
                            }
                            themeViewModel.mutableCount.value = next
                            viewModel.updateFormat(next)
                        }
                    }) {
                        // The icon follows the current format: 0 shows the landscape crop, 1 the
                        // list, 2 the square, 3 the grid, and any other value, including 4, the
                        // month calendar.
                        Icon(
                            when (format) {
                                0 -> Icons.Filled.CropLandscape
                                1 -> Icons.AutoMirrored.Filled.ViewList
                                2 -> Icons.Filled.CropSquare
                                3 -> Icons.Filled.GridView
                                else -> Icons.Filled.CalendarViewMonth
                            }, contentDescription = "Formato"
                        )
                    }
                    IconButton(onClick = {
                        launcher.launch(arrayOf("application/json", "text/xml", "text/plain"))
                    }) {
                        importIconLambda()
                    }
                    IconButton(onClick = {
                        viewModel.exportFavorites(context)
                    }) {
                        exportIconLambda()
                    }
                    IconButton(onClick = {
                        controller.navigate(Routes.ChangeTheme)
                    }) {
                        brushIconLambda()
                    }
                },
                colors = scrollBehavior
            )
        }
    },
        floatingActionButton = {
            if (viewModel.isAdvancedSearchEnabled.value && !viewModel.blurEnabled.value && !isSearchActive) {
                // The advanced-search button appears only when the view model enables it, no
                // request is loading and the search bar is closed. A tap first puts the sheet into
                // the composition and then animates it open.
                AdvancedSearchFab(theme.fab, onFabClick = {
                    coroutineScope.launch {
                        openBottomSheet.value = true
                        sheetState.show()
                    }
                })
            }
        }) { innerPadding ->
        // Background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
                .padding(top = innerPadding.calculateTopPadding())
        ) {
            // Drawn first in the Box, so it sits behind every child added after it; it receives
            // the current alert state.
            BackgroundImageView(alert)

            // Fab
            if (openBottomSheet.value) {
                // onDismissRequest flips the flag, which is true while the sheet is shown, so a
                // swipe or an outside tap takes the sheet out of the composition.
                ModalBottomSheet(
                    onDismissRequest = { openBottomSheet.value = !openBottomSheet.value },
                    sheetState = sheetState,
                    shape = RoundedCornerShape(16.dp, 16.dp, 0.dp, 0.dp),
                    containerColor = Color.Unspecified
                ) {
                    // Hosts the shared advanced-search filter UI with tvMode set to false. A
                    // search request closes the sheet and passes the lambda's argument to
                    // searchJsonRaw.
                    FilterScreen(
                        enabled = isDarkMode,
                        colors = filterTheme,
                        autoCompleteViewModel = autoCompleteViewModel,
                        searchModel = advancedSearchViewModel,
                        onSearchRequest = {
                            coroutineScope.launch {
                                // hide() suspends for the animation, so it runs in the scope;
                                // clearing the flag and the search call do not wait for it.
                                sheetState.hide()
                            }
                            openBottomSheet.value = false
                            viewModel.searchJsonRaw(it)
                        },
                        tvMode = false
                    )
                }
            }

            // While blurEnabled is true (a request runs), a full-size loading view replaces the search bar and the
            // tabs.
            if (viewModel.blurEnabled.value) {
                NowLoading(modifier = Modifier.fillMaxSize())
            } else {
                // Stacks the optional search bar above the tabs, so the pager moves down while the
                // search bar is open.
                Column {
                    if (isSearchActive) {
                        // Back and search-finished only close the bar and keep the typed text in
                        // search; clear also empties that text.
                        SearchSimpleFavoriteAnimeView(
                            viewModel = viewModel,
                            query = search.value,
                            modifier = Modifier.fillMaxWidth(),
                            onBackClick = {
                                isSearchActive = !isSearchActive
                            },
                            onClearQuery = {
                                search.value = ""
                                isSearchActive = false
                            },
                            onQueryChanged = {
                                search.value = it
                            },
                            onSearchFinished = {
                                isSearchActive = false
                            },
                            colors = filterTheme
                        )
                    }
                    // tabIndex comes from the same count as format: a count of 3 gives 2, and
                    // every other value gives 3. The pager state, the query holder and the
                    // coroutine scope are shared with the tabs.
                    FavoritesAndMoreTabsView(
                        theme,
                        viewModel,
                        pagerState,
                        search,
                        coroutineScope,
                        tabIndex = if (appStateViewModel.favoriteThemeViewModel.count.value == 3) 2 else 3,
                        viewMode = format
                    )
                }
            }
            // Added after the content, so it draws above it, centred in the Box.
            SnackBarView(viewModel.snackBarViewModel.message, Modifier.align(Alignment.Center), isDarkMode)

            // Confirming calls deleteJson, and dismissing does nothing here. The message comes
            // from the view model's alert state, and the second argument is looked up from a
            // string resource id.
            AlertView(
                alert = viewModel.alertViewModel.getMessage(),
                stringResource(2131952123),
                onConfirmClick = {
                    viewModel.deleteJson()
                },
                onDismissClick = {},
            )
        }
    }
}
