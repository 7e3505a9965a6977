/*
 * Builds the emission screen as a Scaffold with a top bar, a refresh button and a body, all driven
 * by state collected from AppStateViewModel's emission theme view model and from
 * EmissionViewModel. Two remembered states, isSearchActive and query, are passed as MutableState
 * objects into the action classes, the search view and EmissionView, so each of them reads and
 * writes the same values. While search is active the top bar is removed and the search view
 * appears above the emission list. The format button hands off to ViewTypeCycleAction, which
 * writes a new view type; the collected viewType then recomposes and the button's icon changes. A
 * snackbar and an alert are stacked over the body.
 */
package aplicaciones.paleta.legionanimexs.emission

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CalendarViewMonth
import androidx.compose.material.icons.filled.CropLandscape
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.runtime.collectAsState
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.awards.ui.NavigateBackAction
import aplicaciones.paleta.legionanimexs.chat.QueryChangeAction
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BrushActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.FormatTopBarButton
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.RefreshFloatingActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.SearchTopBarButton
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.directory.ui.SearchVisibilityAction
import aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel
import aplicaciones.paleta.legionanimexs.emission.ui.views.EmissionView
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.search.views.SearchSimpleEmissionAnimeView
import androidx.compose.runtime.rememberCoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmissionScreen(
    viewModel: EmissionViewModel,
    navController: NavController,
    appViewModel: AppStateViewModel
) {
    val emissionThemeViewModel = appViewModel.emissionThemeViewModel
    // Until darkModeSource emits its first value, the back button and the snackbar render as if
    // dark mode were off.
    val darkMode by appViewModel.darkModeSource.collectAsState(initial = false)
    // Reading theme.value inside the Scaffold slots subscribes them, so a theme change recolours
    // the background, the floating button and EmissionView.
    val theme = emissionThemeViewModel.theme.collectAsState()

    val topAppBarColors = topAppBarColors(appViewModel)
    // remember, not rememberSaveable, so the search state and query reset whenever the screen
    // leaves composition or is recreated after a configuration change.
    val isSearchActive = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    val alertImageBitmap = appViewModel.alert.collectAsState()
    // Coroutines launched by ViewTypeCycleAction are tied to this scope and are cancelled when
    // EmissionScreen leaves composition.
    val scope = rememberCoroutineScope()
    val format =
        emissionThemeViewModel.viewType.collectAsState()
    // The value read here is the key for the remember below, so the icon is recomputed only when
    // the view type changes.
    val currentFormat = format.value
    // Icon of the format button follows the current view type
    val formatIcon = remember(currentFormat) {
        // Example: view type 2 gives CropSquare; any value outside 0 to 3, such as 4, falls to
        // CalendarViewMonth.
        when (format.value) {
            0 -> Icons.Default.CropLandscape
            1 -> Icons.AutoMirrored.Default.ViewList
            2 -> Icons.Default.CropSquare
            3 -> Icons.Default.GridView
            else -> Icons.Default.CalendarViewMonth
        }
    }
    val advancedSearchThemeViewModel =
        appViewModel.advancedSearchThemeViewModel
    val advanceSearchThemeFlow =
        advancedSearchThemeViewModel.theme.collectAsState()

    // The Unit key makes the theme load run once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect (Unit) {
        appViewModel.loadEmissionTheme()
    }

    Scaffold(
        topBar = {
            if (!isSearchActive.value) {
                TopAppBar(
                    title = {
                        Text(text = stringResource(R.string.emission))
                    },
                    navigationIcon = {
                        BackButtonIcon(
                            onClick = remember(navController) {
                                // Keyed on navController, so the same action object is reused
                                // across recompositions unless the controller itself changes.
                                NavigateBackAction(
                                    4,
                                    navController
                                )
                            }, tinted = darkMode
                        )
                    },
                    actions = {
                        if (!isSearchActive.value) {
                            // Created once with no keys; this still works because the
                            // isSearchActive object it captures is itself remembered and never
                            // replaced.
                            val searchClick = remember { SearchVisibilityAction(2, isSearchActive) }
                            SearchTopBarButton(searchClick)
                            FormatTopBarButton(
                                icon = formatIcon,

                                onClick = remember(scope, appViewModel, viewModel) {
                                    // Rebuilt whenever scope, appViewModel or viewModel changes,
                                    // so the action never holds a stale instance of any of them.
                                    ViewTypeCycleAction(
                                        scope,
                                        appViewModel,
                                        viewModel
                                    )
                                }
                            )
                            BrushActionButton(
                                navController,
                                Routes.CustomEmission
                            )
                            IconButton(
                                onClick = remember(navController) { NavigateBackAction(5, navController) },
                                content = {
                                    Icon(
                                        imageVector = Icons.Default.CalendarMonth,
                                        contentDescription = null
                                    )
                                }
                            )
                        }
                    },
                    colors = topAppBarColors
                )
            }
        },
        floatingActionButton = {
            if (!viewModel.loading.value) {
                RefreshFloatingActionButton(
                    onRefreshClick = remember(viewModel) { EmissionViewModelAction(viewModel, 0) },
                    containerColor = theme.value.fab
                )
            }
        },
        content = { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(theme.value.background, RectangleShape)
                    .padding(top = paddingValues.calculateTopPadding()),
            ) {
                // Box stacks its children in order, so the background image is drawn beneath the
                // loading indicator, the content, the snackbar and the alert.
                BackgroundImageView(bitmap = alertImageBitmap.value)
                when {
                    // While loading, the whole column is replaced, so an open search view is
                    // hidden too, although isSearchActive keeps its value.
                    viewModel.loading.value -> {
                        NowLoading(modifier = Modifier.fillMaxSize())
                    }

                    else -> {
                        Column(
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The search view sits above EmissionView in the same column, so the
                            // list remains visible below the search field.
                            if (isSearchActive.value) {
                                SearchSimpleEmissionAnimeView(
                                    viewModel = viewModel,
                                    query = query.value,
                                    modifier = Modifier.fillMaxWidth(),
                                    onBack = remember {
                                        SearchVisibilityAction(
                                            3,
                                            isSearchActive
                                        )
                                    },
                                    onSearch = remember {
                                        // Receives both the query state and the visibility state,
                                        // so submitting can act on the text and on whether search
                                        // stays open.
                                        SearchSubmitAction(
                                            0,
                                            query,
                                            isSearchActive
                                        )
                                    },
                                    onQueryChanged = remember {
                                        QueryChangeAction(
                                            3,
                                            query
                                        )
                                    },
                                    onClose = remember {
                                        SearchVisibilityAction(
                                            4,
                                            isSearchActive
                                        )
                                    },
                                    theme = advanceSearchThemeFlow.value
                                )
                            }

                            // The query is passed as the MutableState itself, not as its text, so
                            // EmissionView always reads the current value typed into the search
                            // view.
                            EmissionView(
                                viewModel = viewModel,
                                searchQuery = query,
                                colors = theme.value,
                                appStateViewModel = appViewModel
                            )
                        }
                    }
                }
                // Placed after the content in the Box, so the snackbar is drawn over the list and
                // aligned to the bottom centre.
                val snackMessage = viewModel.snackBarViewModel.message
                SnackBarView(
                    snackMessage,
                    Modifier.align(Alignment.BottomCenter),
                    darkMode
                )
                // getMessage is called on every recomposition of this Box content, and its result
                // decides what AlertView shows.
                val alert = viewModel.alertViewModel.getMessage()
                AlertView(
                    alert = alert,
                    confirmText = stringResource(R.string.load_initial_data),
                    onConfirmClick = remember(viewModel) {
                        // Confirming the alert runs EmissionViewModelAction on the same viewModel
                        // as the refresh button, with a different second argument.
                        EmissionViewModelAction(
                            viewModel,
                            1
                        )
                    },
                    onDismissClick = {}
                )
            }
        }
    )
}
