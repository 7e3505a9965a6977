/*
 * Composes the recents home screen: a navigation drawer wrapping a scaffold whose top bar,
 * floating button and body are switched by local visibility flags. Flows from the navigation,
 * recents and app-state view models are collected into Compose state, so each emission recomposes
 * the screen. One-shot startup work runs in a LaunchedEffect. Other effects react to the cache
 * flag, to data a later screen leaves in the back stack's saved state, and to the scroll-to-top
 * flag. The drawer and the bottom sheet share the same MutableState flags, which decide which
 * dialog, sheet or search view is composed.
 */
package aplicaciones.paleta.legionanimexs.recents.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CalendarViewMonth
import androidx.compose.material.icons.filled.CropLandscape
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.BrushActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.FormatTopBarButton
import aplicaciones.paleta.legionanimexs.core.ui.views.RefreshFloatingActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.SearchTopBarButton
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.navigation.models.DrawerItemModel
import aplicaciones.paleta.legionanimexs.navigation.views.DrawerNavigation
import aplicaciones.paleta.legionanimexs.navigation.views.MangaAndSocialsDialog
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsThemeViewModel
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel
import aplicaciones.paleta.legionanimexs.recents.ui.views.NotificationPermissionDialog
import aplicaciones.paleta.legionanimexs.recents.ui.views.RecentsModalMenu
import aplicaciones.paleta.legionanimexs.recents.ui.views.RecentsView
import aplicaciones.paleta.legionanimexs.search.theme.AdvancedSearchTheme
import aplicaciones.paleta.legionanimexs.search.views.SearchAnimeView
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.navigation.theme.DrawerNavigationTheme
import aplicaciones.paleta.legionanimexs.navigation.theme.ModalNavigationTheme
import aplicaciones.paleta.legionanimexs.navigation.theme.NavigationThemeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val recentsTitleLambda: @Composable() (() -> Unit) = {
    Text("Recientes")
}

val openDrawerIconLambda: @Composable() (() -> Unit) = {
    Icon(Icons.Filled.Menu, contentDescription = "Open Drawer")
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecentsScreen(
    viewModel: RecentViewModel,
    autoCompleteViewModel: AutoCompleteViewModel,
    model: NavigationViewModel,
    appStateViewModel: AppStateViewModel
) {
    val navigationThemeViewModel: NavigationThemeViewModel = appStateViewModel.navigationThemeViewModel;
    val recentsThemeViewModel: RecentsThemeViewModel = appStateViewModel.recentsThemeViewModel;
    val context : Context = LocalContext.current;
    val isLoggedin by model.isLoggedIn.collectAsState();
    val userName: String by model.userName.collectAsState();
    val drawerState: DrawerState = rememberDrawerState(initialValue = DrawerValue.Closed);
    val regionValid by model.regionValid.collectAsState();
    val mangaFonts by model.mangaFonts.collectAsState();
    val socialFonts by model.socialFonts.collectAsState();
    val scope: CoroutineScope = rememberCoroutineScope();
    val navController: NavController = LocalNavigationDefault.current;
    // This source needs an initial value, so the screen renders with dark mode off (false) until
    // the source emits its first value.
    val darkMode: Boolean by appStateViewModel.darkModeSource.collectAsState(initial = false);
    val recentsTheme: RecentsTheme by recentsThemeViewModel.theme.collectAsState();
    val modalTheme: ModalNavigationTheme by navigationThemeViewModel.modalTheme.collectAsState();
    val drawerThemeState: DrawerNavigationTheme by navigationThemeViewModel.drawerTheme.collectAsState();
    val advancedSearchTheme: AdvancedSearchTheme by appStateViewModel.advancedSearchThemeViewModel.theme.collectAsState();
    val appBarColors = topAppBarColors(appStateViewModel);
    val scope1: CoroutineScope = rememberCoroutineScope();

    /* Configuración de íconos según el tipo de formato. */
    val counter by recentsThemeViewModel.counter.collectAsState()
    // Recomputed only when counter changes. The format button cycles counter through 0 to 4, so 0
    // to 3 get their own icons and 4 falls into the else branch. Any other value, such as -1, also
    // shows the month-grid icon.
    val formatIcon: ImageVector = remember(counter) {
        when(counter) {
            0 -> Icons.Filled.CropLandscape;
            1 -> Icons.AutoMirrored.Filled.ViewList;
            2 -> Icons.Filled.CropSquare;
            3 -> Icons.Filled.GridView;
            else -> Icons.Filled.CalendarViewMonth;
        }
    };

    /* Verifica el estado de sesión del usuario en el fondo. */
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this block runs once when the screen enters composition and is not
        // restarted by recomposition. Its results reach the UI through the flows collected above.
        model.checkUserSession();
        model.checkRegionValidity();
        model.checkMangaFonts();
        appStateViewModel.loadRecentsTheme();
    }

    // Restarts whenever the cache flag changes value. Only a change to true triggers the region
    // re-check; a change back to false does nothing.
    LaunchedEffect(viewModel.hasCache.value) {
        if(viewModel.hasCache.value) {
            model.checkRegionAgain(true);
        }
    }

    // Escuchar cambios devueltos al volver a esta pantalla
    LaunchedEffect(
        navController.currentBackStackEntry?.savedStateHandle,
    ) {
        // Keyed on the current entry's SavedStateHandle, so the block reruns when a different back
        // stack entry becomes current, such as on returning to this screen.
        val backStackEntry = navController.currentBackStackEntry
        val updatedAnime = backStackEntry
            ?.savedStateHandle
            ?.get<Map<String, Any>>("updatedAnimeData")

        updatedAnime?.let { data ->
            val recentState: SnapshotStateList<RecentModel> = viewModel.recents;
            // Each field is read with a safe cast. A missing key or a value of another type
            // becomes null, and that part of the update is skipped.
            val id: Int? = data["id"] as? Int;
            val favorite: Boolean? = data["favorite"] as? Boolean;
            val episodeId: Int? = data["episode"] as? Int;
            val seen: Boolean? = data["seen"] as? Boolean;
            // Every item of the matching anime can take the new favorite value, but only the item
            // whose id equals the episode id can take the seen value. Example: data {id=7,
            // favorite=true, episode=12, seen=true} with unseen, unfavorited items (animeId 7, id
            // 12) and (animeId 7, id 13). The first gets both flags; the second only gets
            // favorite=true.
            for(index: Int in recentState.indices) {
                val item: RecentModel = recentState[index];
                // Reset for each item, so a change found on one row never carries over to the
                // next.
                var favoriteCheck: Boolean = false;
                var seenCheck: Boolean = false;
                if(id!=null && item.animeId == id) {
                    if(favorite!=null && item.favorite != favorite) {
                        favoriteCheck = true;
                    }
                    if( episodeId!=null && item.id == episodeId ) {
                        if (seen != null && item.seen != seen) {
                            seenCheck = true;
                        }
                    }
                    // A changed item is replaced with a copy rather than mutated in place, because
                    // assigning into the SnapshotStateList is what Compose observes. Rows where
                    // neither value differs are left untouched.
                    if(seenCheck && favoriteCheck) {
                        recentState[index] = item.copy(
                            favorite = favorite ?: item.favorite,
                            seen = seen ?: item.seen
                        );
                    } else if (seenCheck) {
                        recentState[index] = item.copy(
                            seen = seen ?: item.seen
                        );
                    } else if (favoriteCheck) {
                        recentState[index] = item.copy(
                            favorite = favorite ?: item.favorite
                        );
                    }
                }
            }

            // Limpiar el estado para evitar reprocesos
            backStackEntry
                ?.savedStateHandle
                ?.remove<Any>("updatedAnimeData")
        }
    }

    // Remembered at screen level so the scroll-to-top effect below drives the same list state that
    // RecentsView uses.
    val lazyListState: LazyListState = rememberLazyListState();
    val followersVisible = remember { mutableStateOf(false) };
    val webContentVisible = remember { mutableStateOf(false) };

    /* PERMISOS */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Composed only on Android 8.0 (API 26) or newer; older versions never show this dialog.
        NotificationPermissionDialog(viewModel);
    };

    /* Menú de búsqueda */
    val menuVisible = remember { mutableStateOf(false) };

    /* Ventana emergente. */
    val sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true);
    // Controls whether RecentsModalMenu is in composition at all, separately from sheetState,
    // which only animates the sheet. Opening sets this flag and then shows the sheet. Closing
    // hides the sheet and then clears the flag.
    val sheetVisible = remember { mutableStateOf(false) };

    // Modal emergente.
    val modalDrawerSheet = model.buildDrawerItems(
        isLoggedIn = isLoggedin,
        regionValid = regionValid,
        darkMode = darkMode,
        isRecentScreen = true
    );

    // The same drawerState is opened by the top bar's menu button and closed by the item callback.
    ModalNavigationDrawer(
        drawerContent = {
            DrawerNavigation(
                appStateViewModel.isTelevision(),
                drawerThemeState,
                darkMode,
                model,
                regionValid,
                isLoggedin,
                userName,
                { item: DrawerItemModel ->
                    scope.launch {
                        // close() suspends until the drawer has closed, so the item action runs
                        // only after the drawer is out of the way.
                        drawerState.close()
                        val executed: Boolean = model.onDrawerItemClick(item, context, navController);
                        // These extra steps run only when onDrawerItemClick returns true.
                        // WebContent and Followers only raise flags, and their dialogs appear only
                        // if the matching font list is non-empty.
                        if(executed) {
                            when(item.route) {
                                Routes.WebContent -> webContentVisible.value = true
                                Routes.Followers -> followersVisible.value = true
                                Routes.Recents -> viewModel.onRecentsRequested(true)
                            }
                        }
                    }
                },
                { appStateViewModel.saveDarkMode(!darkMode) },
                { navController.navigate(Routes.Settings) },
                { navController.navigate(Routes.Faq) },
                { navController.navigate(Routes.NotificationCenter) },
                { email: String -> navController.navigate(if (email.isBlank()) Routes.Login else Routes.MyAccount) },
                drawerState
            )
        },
        drawerState = drawerState
    ) {
        Scaffold(
            topBar = {
                if (!menuVisible.value) {
                    // The whole bar is removed while the search menu is open. SearchAnimeView is
                    // composed in the body instead, and dismissing it brings the bar back.
                    TopAppBar(
                        colors = appBarColors,
                        title = { },
                        navigationIcon = {
                            IconButton(onClick = { scope.launch { drawerState.open() } }) {
                                Icon(
                                    imageVector = Icons.Filled.Menu,
                                    contentDescription = "Menu",
                                )
                            }
                        },
                        actions = {
                            if (!menuVisible.value) {
                                // This button exists only while menuVisible is false, so the
                                // toggle opens the search menu.
                                SearchTopBarButton(onClick = { menuVisible.value = !menuVisible.value });
                                FormatTopBarButton(formatIcon) {
                                    scope1.launch {
                                        val themeViewModel: RecentsThemeViewModel = appStateViewModel.recentsThemeViewModel
                                        // Avanza al siguiente formato y vuelve al primero tras el último
                                        var format: Int = themeViewModel.counter.value + 1
                                        // Cycles through five formats, 0 to 4. From 4 the next
                                        // value is 5, which wraps to 0; from 2 it becomes 3.
                                        if (format > 4) {
                                            format = 0
                                        }
                                        themeViewModel.mutableCounter.value = format
                                        viewModel.updateFormatList(format)
                                    }
                                }
                                BrushActionButton(
                                    navController = navController,
                                    route = Routes.CustomRecents
                                )
                            }
                        }
                    )
                }
            },
            floatingActionButton = {
                if(!viewModel.isUsingMalImages()) {
                    // Shown only when MAL images are not in use.
                    RefreshFloatingActionButton(
                        {
                            scope.launch {
                                // The flag is set before show(), so RecentsModalMenu is already
                                // composed when the sheet animates open.
                                sheetVisible.value = true
                                sheetState.show()
                            }
                        },
                        Icons.Filled.Add,
                        "Abrir Menú",
                        recentsTheme.fab,
                        true,
                        appStateViewModel.isTelevision()
                    );
                }
            }
        ) { innerPadding: PaddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                if(menuVisible.value) {
                    // Submitting a query navigates to the directory with the query as its
                    // argument. Dismissing only hides this view, which brings the top bar back.
                    SearchAnimeView(
                        autoCompleteViewModel,
                        Modifier.fillMaxWidth(),
                        { menuVisible.value = false },
                        { query: String -> navController.navigate(Routes.DirectoryArgs(search = query)) },
                        colors = advancedSearchTheme,
                    )
                }

                // Each dialog is composed only when its list has entries. While a list is empty,
                // raising its flag shows nothing, and the flag stays true until the dialog is
                // dismissed or an option is chosen.
                if (mangaFonts.isNotEmpty()) {
                    MangaAndSocialsDialog(
                        stringList = mangaFonts,
                        isVisible = webContentVisible.value,
                        onDismiss = { webContentVisible.value = false },
                        onOptionSelected = { item: Int ->
                            model.getFontUrl(item, navController)
                            webContentVisible.value = false
                        },
                    )
                }

                if (socialFonts.isNotEmpty()) {
                    MangaAndSocialsDialog(
                        "Lista de Grupos Seguidores:",
                        socialFonts,
                        followersVisible.value,
                        { followersVisible.value = false },
                        { item: Int ->
                            model.getSocialUrl(item, context)
                            followersVisible.value = false
                        },
                    )
                }

                if (sheetVisible.value) {
                    // Receives a new ArrayList built from the recents drawer items. Its callbacks
                    // raise the same flags as the drawer, so both entry points open the same
                    // dialogs.
                    RecentsModalMenu(
                        modalTheme,
                        darkMode,
                        navController,
                        context,
                        sheetState,
                        ArrayList(modalDrawerSheet),
                        model,
                        viewModel,
                        { sheetVisible.value = false },
                        { webContentVisible.value = true },
                        { followersVisible.value = true },
                        {
                            // hide() suspends until the sheet has animated closed. Only then is
                            // the menu removed from composition.
                            scope1.launch {
                                sheetState.hide()
                                sheetVisible.value = false
                            }
                        },
                        appStateViewModel
                    )
                }

                // While MAL images are in use, an empty full-size Box takes the list's place and
                // the floating button is not shown.
                if (viewModel.isUsingMalImages()) {
                    Box(modifier = Modifier.fillMaxSize())
                } else {
                    RecentsView(
                        recentsTheme,
                        viewModel,
                        lazyListState,
                        navController,
                        appStateViewModel,
                        model,
                    )
                }

                // Restarts when the flag changes. After the animated scroll to the first item
                // finishes, the flag is reset to false, so the next true value starts the effect
                // again.
                LaunchedEffect(viewModel.scrollToTop.value) {
                    if (viewModel.scrollToTop.value) {
                        lazyListState.animateScrollToItem(0)
                        viewModel.scrollToTop.value = false
                    }
                }
            }
        }
    }
}
