/*
 * Builds the account screen: a Scaffold with a back-navigating top bar whose body shows a
 * full-size loader while the navigation view model reports a pending region check, and otherwise a
 * three-tab pager of profile, badges and awards. MyAccountScreen starts the region check and theme
 * load, then hands the same NavigationViewModel, the NavController and the dark-mode flag down to
 * MyAccountView. MyAccountView checks the user session and feeds the current user profile to each
 * page. It also owns the dialog flags that stand between the profile buttons and the view model's
 * logout and deleteUser calls. The top-level lambdas are ready-made text slots for titles, dialog
 * bodies and button contents.
 */
package aplicaciones.paleta.legionanimexs.login.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.MilitaryTech
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.NowLoading
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.core.ui.views.topAppBarColors
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.DarkContainer
import aplicaciones.paleta.legionanimexs.ui.theme.LightContainer
import aplicaciones.paleta.legionanimexs.ui.theme.SelectedAccent
import kotlinx.coroutines.launch

// Textos
private val titleLambda: @Composable () -> Unit =
    {Text(
        text = stringResource(R.string.my_account_title_screen)
    )}

// Botones
internal val backButtonIconLambda: @Composable () -> Unit =
    { BackArrowIcon() }

internal val acceptButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Aceptar") }

internal val cancelButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Cancelar") }

internal val warningLambda: @Composable () -> Unit =
    { Text("Aviso") }

/**
 * The texts in this group are hard-coded Spanish strings, not string resources, so changing their
 * wording or language means editing the code itself.
 */
internal val confirmLogoutTextLambda: @Composable () -> Unit =
    {
        Text(
            text = "¿Estás seguro que deseas cerrar la sesión?"
        )
    }

internal val acceptDialogButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Aceptar") }

internal val cancelDialogButtonLambda: @Composable RowScope.() -> Unit =
    { Text("Cancelar") }

internal val cautionLambda: @Composable () -> Unit =
    { Text("Cuidado !!!") }

/**
 * A plain Text with no width or line limits, so how this long message wraps depends on the slot it
 * is placed in.
 */
internal val deleteAccountConfirmTextLambda: @Composable () -> Unit =
    {
        Text(
            text = "¿Estás seguro que deseas Eliminar tu cuenta para siempre? Al hacer esto no podrás recuperar tu información ni tus favoritos y más. Tampoco podrás usar este usuario/mail nunca más."
        )
    }

internal val confirmDeleteButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text("Claro la quiero eliminar")
    }

internal val regretButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text("Me arrepiento")
    }

internal val finalWarningLambda: @Composable () -> Unit =
    {
        Text("Aviso Final!!")
    }

internal val irreversibleWarningLambda: @Composable () -> Unit =
    {
        Text("En serio lo perderás TODO, ¿En verdad estás seguro quieres eliminar tu cuenta?. Esta acción es irreversible.")
    }

/**
 * Main screen for the user's account management.
 * This composable receives the full ViewModel to access properties like `isRegionCheckPending`.
 * @param viewModel The NavigationViewModel that manages session and business logic.
 * @param appStateViewModel The AppStateViewModel to manage the theme.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyAccountScreen(navigationViewModel: NavigationViewModel, appStateViewModel: AppStateViewModel) {
    // Local alias only; both names refer to the same NavigationViewModel instance, which is passed
    // down unchanged.
    val viewModel = navigationViewModel
    // Read from the composition local rather than taken as a parameter, so a provider above this
    // screen must supply the controller used by the back arrow and by logout and delete.
    val navController = LocalNavigationDefault.current

    // Read global dark mode state to apply background globally.
    val isDarkMode by viewModel.darkMode.collectAsState(false)
    // Recomputed on every recomposition from the app-state view model and handed only to the
    // TopAppBar; the screen background below follows the navigation view model's darkMode instead.
    val topBarColors = topAppBarColors(appStateViewModel)

    // Load the navigation theme once when the screen enters composition.
    LaunchedEffect(key1 = Unit) {
        // A Unit key runs this once each time the screen enters composition, not on every
        // recomposition.
        // The theme load collects the dark-mode flow and never returns, so the region check runs
        // first.
        viewModel.checkRegionAgain(true)
        appStateViewModel.loadNavigationTheme()
    }

    // The paddingValues the Scaffold passes in hold the space taken by the top bar. The Box below
    // applies them after its background, so the colour spans the full area while the content
    // starts beneath the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.my_account_title_legionario)) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // The click pops this destination off the NavController back stack; the
                        // AutoMirrored arrow flips itself in right-to-left layouts.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(id = R.string.back_label)
                        )
                    }
                },
                colors = topBarColors
            )
        },
    ) { paddingValues ->
        // Global background: black in dark mode, light gray otherwise.
        val backgroundColor = if (isDarkMode) Color.Black else Color.LightGray

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(backgroundColor)
                .padding(paddingValues)
        ) {
            // Check the 'isRegionCheckPending' state from the ViewModel to show the loader.
            if (viewModel.isRegionCheckPending.value) {
                // While the flag is true only the loader is composed, so MyAccountView and its own
                // session check do not start until the region check clears. If the flag turns true
                // again later, MyAccountView leaves composition and its remembered dialog flags
                // and pager page are discarded.
                NowLoading(Modifier.fillMaxSize())
            } else {
                // --- MAIN CONTENT ---
                // Pass the entire viewModel to MyAccountView.
                MyAccountView(
                    viewModel = viewModel,
                    navController = navController,
                    isDarkMode = isDarkMode
                )
            }
        }
    }
}

/**
 * Composable that displays the account management options.
 * @param viewModel The NavigationViewModel, required to check the user session.
 * @param navController The NavController for navigation.
 * @param isDarkMode Boolean indicating if dark mode is active.
 */
@Composable
fun MyAccountView(
    viewModel: NavigationViewModel,
    navController: NavController,
    isDarkMode: Boolean
) {
    // Captured during composition for logout and deleteUser, because those calls run inside click
    // callbacks where LocalContext cannot be read.
    val context = LocalContext.current

    // States for dialogs
    var showDisclaimerDialog by remember { mutableStateOf(false) }
    // The three flags form a chain: the close-session button raises the disclaimer flag and the
    // delete button raises the caution flag. Confirming the caution then swaps it for the
    // final-warning flag.
    var showCautionDialog by remember { mutableStateOf(false) }
    var showFinalWarningDialog by remember { mutableStateOf(false) }

    // Three pages, matching the three tab entries below and the 0, 1 and else branches of the
    // pager; adding a tab means changing all three places together.
    val pagerState = rememberPagerState(pageCount = { 3 })
    // animateScrollToPage suspends but tab clicks are plain callbacks, so the scroll is launched
    // in this composition-scoped scope, which is cancelled when the view leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Check the user session once when the view enters composition.
    LaunchedEffect(key1 = Unit) {
        // With a Unit key this runs once each time the view enters composition, which only happens
        // after the parent's region check has cleared; it is not repeated on recomposition or page
        // changes.
        viewModel.checkUserSession()
    }

    // Same black or light-gray rule as the parent's Box, so the area around the pager matches the
    // Scaffold body.
    val backgroundColor = if (isDarkMode) {
        Color.Black
    } else {
        Color.LightGray
    }

    // Children of this Box are stacked in call order, so the banner, the dialogs and the snack bar
    // declared after the Column are drawn above the tabs and pages.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        // Top-level Column that holds the entire view, allowing BannerManagerView to be at the bottom.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 64.dp), // Create space at the bottom for the banner.
            verticalArrangement = Arrangement.Top
        ) {
            // TabRow for navigation inside the screen.
            TabRow(
                selectedTabIndex = pagerState.currentPage,
                modifier = Modifier.fillMaxWidth(),
                // Apply the theme's background color here.
                containerColor = if(isDarkMode) DarkContainer else LightContainer,
                contentColor = Color.White
            ) {
                // Each pair's label serves as both the visible caption and the icon's content
                // description. Its list position is the page index the tab scrolls to.
                val icons = listOf(
                    "Perfil" to Icons.Filled.Person,
                    "Insignias" to Icons.Filled.MilitaryTech,
                    "Premios" to Icons.Filled.CardGiftcard // Icono para premios
                )
                icons.forEachIndexed { index, pair ->
                    val isSelected = pagerState.currentPage == index
                    // Selection and colours are read from pagerState.currentPage, so swiping the
                    // pager moves the highlight just as tapping does. The click itself only starts
                    // the animated scroll.
                    Tab(
                        selected = isSelected,
                        onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                        text = {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Icon(
                                    imageVector = pair.second,
                                    contentDescription = pair.first,
                                    // The selected tab's icon is highlighted with the accent color.
                                    tint = if (pagerState.currentPage == index) SelectedAccent else Color.White
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                // The label colour uses the same currentPage test as the icon: a
                                // selected tab turns both to SelectedAccent, and the others stay
                                // white.
                                Text(
                                    text = pair.first,
                                    color = if (pagerState.currentPage == index) SelectedAccent else Color.White,
                                    fontSize = 10.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    )
                }
            }
            // HorizontalPager to manage the content of each tab.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) {
                // The lambda argument is the page index; else catches page 2, and would also catch
                // any further page added to pageCount.
                when (it) {
                    0 -> { // PROFILE PAGE
                        // These callbacks only raise dialog flags. Logging out or deleting happens
                        // later in the dialog confirm buttons, so ProfileView never calls the view
                        // model.
                        ProfileView(
                            dark = isDarkMode, // Pass the 'isDarkMode' state.
                            profile = viewModel.userProfile.value,
                            onCloseSession = { showDisclaimerDialog = true },
                            onDeleteSession = { showCautionDialog = true }
                        )
                    }
                    1 -> { // BADGES PAGE
                        // The whole profile is read here but only its badges are shown;
                        // whiteBackground is the inverse of the dark-mode flag.
                        val reward = viewModel.userProfile.value
                        BadgesView(
                            badges = reward.badges,
                            whiteBackground = !isDarkMode
                        )
                    }
                    else -> { // AWARDS PAGE
                        val reward = viewModel.userProfile.value
                        // Awards take the dark-mode flag directly as highlighted, the opposite
                        // polarity from the badges page.
                        AwardsView(
                            awards = reward.awards,
                            highlighted = isDarkMode
                        )
                    }
                }
            }
        }

        // BannerManagerView is a direct child of the Box, so it overlays
        // the screen and positions itself at the bottom.
        BannerManagerView(
            Modifier.fillMaxWidth().align(Alignment.BottomCenter),
            0.dp,
            0.dp
        )

        // Logout confirmation: confirming clears the flag first, then calls logout with the
        // captured context and NavController. Dismissing by button, back press or outside tap only
        // clears the flag.
        if (showDisclaimerDialog) {
            AlertDialog(
                onDismissRequest = { showDisclaimerDialog = false },
                title = { Text(text = "Aviso") },
                text = { Text(text = stringResource(id = R.string.profile_disclaimer_account_deletion)) },
                confirmButton = {
                    Button(onClick = {
                        showDisclaimerDialog = false
                        // Final action after accepting the dialog.
                        viewModel.logout(context, navController)
                    }) {
                        Text(text = "Aceptar")
                    }
                },
                dismissButton = { Button(onClick = { showDisclaimerDialog = false }) { Text(text = "Cancelar") } }
            )
        }

        // First deletion step: confirming clears this flag and sets the final-warning flag in the
        // same click, so one dialog replaces the other. Cancelling ends the flow and deletes
        // nothing.
        if (showCautionDialog) {
            AlertDialog(
                onDismissRequest = { showCautionDialog = false },
                title = { Text(text = "Precaución") },
                text = { Text(text = stringResource(id = R.string.profile_caution_account_deletion)) },
                confirmButton = {
                    Button(onClick = {
                        showCautionDialog = false
                        showFinalWarningDialog = true // Show the next warning.
                    }) {
                        Text(text = "Aceptar")
                    }
                },
                dismissButton = { Button(onClick = { showCautionDialog = false }) { Text(text = "Cancelar") } }
            )
        }

        // Second deletion step. In this view deleteUser is called only from here, so deleting
        // takes both confirmations; Arrepentirse or a dismiss just clears the flag.
        if (showFinalWarningDialog) {
            AlertDialog(
                onDismissRequest = { showFinalWarningDialog = false },
                title = { Text(text = "Advertencia final") },
                text = { Text(text = stringResource(id = R.string.profile_final_warning_account_deletion)) },
                confirmButton = {
                    Button(onClick = {
                        showFinalWarningDialog = false
                        viewModel.deleteUser(context, navController)
                    }) {
                        Text(text = "Borrar Usuario")
                    }
                },
                dismissButton = { Button(onClick = { showFinalWarningDialog = false }) { Text(text = "Arrepentirse") } }
            )
        }

        // Place the SnackBarView at the top of the main Box.
    SnackBarView(
            snackMessage = viewModel.snackBarViewModel.message,
            modifier = Modifier.align(Alignment.TopCenter),
            isWarning = viewModel.darkMode.collectAsState(false).value
        )
    }
}
