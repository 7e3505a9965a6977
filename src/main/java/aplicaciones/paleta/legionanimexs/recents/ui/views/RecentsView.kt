/*
 * Draws the recents screen as a full-size Box that layers a background image, the recents content,
 * two snack bars and six alert dialogs. RecentsView reads the recents list and several state flows
 * from the passed view models, so the screen recomposes whenever those flows emit. A layout mode
 * from recentsThemeViewModel.counter chooses between a date-grouped LazyColumn with sticky headers
 * and a fixed-column grid, and both put a tip card first. Each dialog's buttons call back into the
 * view model that owns its message, and one confirm navigates with the given NavController.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.AlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.SnackBarView
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel

/**
 * The opt-in is needed for stickyHeader, which is experimental in Compose foundation.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RecentsView(
    colors: RecentsTheme,
    viewModel: RecentViewModel,
    listState: LazyListState,
    navController: NavController,
    appStateViewModel: AppStateViewModel,
    navigationViewModel: NavigationViewModel
) {
    val recents = viewModel.recents
    // Holds the layout mode: counter decides which layout is drawn, while mutableCounter sets list
    // spacing and grid column count.
    val recentsThemeViewModel = appStateViewModel.recentsThemeViewModel

    // Recents grouped by date, keeping the order in which dates first appear
    val groupedRecents = recents.groupBy { it.date }

    // collectAsState subscribes for as long as this composable is composed; each emission
    // recomposes the places that read .value.
    val tipState = viewModel.tipsViewModel.tipFlow.collectAsState()
    // The value collected from appStateViewModel.alert is what BackgroundImageView receives as its
    // bitmap.
    val backgroundBitmap = appStateViewModel.alert.collectAsState()
    // darkModeSource is collected with an initial value, so isDarkMode is false until the flow
    // first emits.
    val isDarkMode = appStateViewModel.darkModeSource.collectAsState(
            initial = false
    ).value
    val counterState = recentsThemeViewModel.counter.collectAsState()
    val mutableCounter = recentsThemeViewModel.mutableCounter

    // Box stacks its children in declaration order, so the snack bars declared after the content
    // are drawn over it.
    Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colors.background),
            contentAlignment = Alignment.TopCenter
    ) {

        BackgroundImageView(bitmap = backgroundBitmap.value)

        // With an empty list neither list nor grid is composed, but the background, snack bars and
        // dialogs still are.
        if (recents.isNotEmpty()){
            when {
                // Layout modes below 3 are list styles, the others are grids
                counterState.value < 3 -> {
                    // listState is passed in by the caller, so the list's scroll position outlives
                    // this branch. Item spacing is 12 dp when mutableCounter is 1 and 16 dp for
                    // any other value.
                    LazyColumn(
                            modifier = Modifier.padding(
                                    start = 12.dp,
                                    end = 12.dp,
                                    top = 4.dp,
                                    bottom = 56.dp
                            ),
                            state = listState,
                            verticalArrangement = Arrangement.spacedBy(
                                    if (mutableCounter.value == 1) 12.dp else 16.dp
                            )
                    ) {

                        // The tip card is an ordinary first item, so it scrolls away with the list
                        // instead of staying pinned.
                        item {
                            TipCard(tip = tipState.value, viewModel = viewModel.tipsViewModel, colors = colors)
                        }

                        // Each date group gets one sticky header that stays pinned at the top
                        // while that group's items scroll beneath it, until the next group's
                        // header pushes it off.
                        groupedRecents.forEach { (dateHeader, items) ->
                            stickyHeader {
                                DateRecentView(
                                        colors = colors,
                                        date = dateHeader,
                                        theme = recentsThemeViewModel
                                )
                            }

                            // Keying on uuid keeps each item's state attached to the right recent
                            // when the list changes; LazyColumn throws if two items share a uuid.
                            items(items = items, key = { it.uuid }) { item ->
                                // View type 1 marks a banner slot instead of a recent
                                if (item.viewType == 1) {
                                    BannerManagerView(
                                            modifier = Modifier.align(Alignment.BottomCenter),
                                            topPadding = 6.dp,
                                            bottomPadding = 6.dp,
                                            horizontalPadding = 16.dp
                                    )
                                } else {
                                    // Only modes 0, 1 and 2 reach this point, and each selects a
                                    // card style; for example, mode 1 draws LinearCardRecentView.
                                    when (counterState.value){
                                        0 -> CardRecentView(colors, viewModel, item)
                                        1 -> LinearCardRecentView(colors, viewModel, item)
                                        2 -> SquareCardRecentView(colors, viewModel, item)
                                    }
                                }
                            }
                        }
                    }
                } else -> {
                // The grid state is remembered inside this branch, so it is dropped when the mode
                // goes below 3, and the grid starts again at the top when it is shown next.
                val gridState = rememberLazyGridState()
                // Example: mutableCounter 3 gives 2 columns; any other value, such as 4, gives 3.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(if (mutableCounter.value == 3) 2 else 3),
                    modifier = Modifier.padding(
                        start = 12.dp,
                        end = 12.dp,
                        top = 16.dp,
                        bottom = 88.dp
                    ),
                    state = gridState,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The tip card fills a single grid cell because no span is given.
                    item {
                        TipCard(tip = tipState.value, viewModel = viewModel.tipsViewModel, colors = colors)
                    }

                    // The grid walks the ungrouped list, so it shows no date headers, and its
                    // items get no keys.
                    viewModel.recents.forEach { item ->
                        item {
                            GridCardRecentView(colors, viewModel, item)
                        }
                    }
                }
            }
            }
        }

        // Messages from this screen are centered and navigation messages sit at the bottom; both
        // snack bars receive the dark-mode flag as isWarning.
        SnackBarView(
            snackMessage = viewModel.snackBarViewModel.message,
            modifier = Modifier.align(Alignment.Center),
            isWarning = isDarkMode
        )

        SnackBarView(
            snackMessage = navigationViewModel.snackBarViewModel.message,
            modifier = Modifier.align(Alignment.BottomCenter),
            isWarning = isDarkMode
        )

        // For this app-wide alert, both confirm and the cancel button just hide it.
        AlertView(
            alert = appStateViewModel.alertViewModel.getMessage(),
            confirmText = stringResource(id = R.string.accept),
            onConfirmClick = { appStateViewModel.alertViewModel.hide() },
            dismissText = stringResource(id = R.string.cancel),
            onDismissButtonClick = { appStateViewModel.alertViewModel.hide() },
            onDismissClick = {}
        )

        // This alert has only a confirm button, and confirming hides it.
        AlertView(
            alert = viewModel.alertViewModel.getMessage(),
            confirmText = stringResource(id = R.string.accept),
            onConfirmClick = { viewModel.alertViewModel.hide() },
            onDismissClick = {}
        )

        // Confirm hides the dialog before goToLastVideo navigates with navController; the cancel
        // button goes to cancelGoToLastVideo and does not call hide here.
        AlertView(
            alert = viewModel.lastVideoAlertViewModel.getMessage(),
            confirmText = stringResource(id = R.string.accept),
            onConfirmClick = {
                viewModel.lastVideoAlertViewModel.hide()
                viewModel.goToLastVideo(controller = navController)
            },
            dismissText = stringResource(id = R.string.cancel),
            onDismissButtonClick = { viewModel.cancelGoToLastVideo() },
            onDismissClick = {}
        )

        // Neither callback here calls hide(); both buttons go straight to
        // automaticSeenDialogViewModel.
        AlertView(
                alert = viewModel.automaticSeenDialogViewModel.alertViewModel.getMessage(),
                confirmText = stringResource(id = R.string.accept),
                onConfirmClick = { viewModel.automaticSeenDialogViewModel.allowAutomaticSeen() },
                dismissText = stringResource(id = R.string.cancel),
                onDismissButtonClick = { viewModel.automaticSeenDialogViewModel.cancelAutomaticSeen() },
                onDismissClick = {}
        )

        // Confirm runs goFrom, and no dismiss text is passed.
        AlertView(
                alert = navigationViewModel.alertViewModel.getMessage(),
                confirmText = stringResource(id = R.string.accept),
                onConfirmClick = { navigationViewModel.goFrom() },
                onDismissClick = {}
        )

        // Confirm runs goFromConfirm and cancel runs dismissConfirmDialogAlert; as with every
        // dialog here, onDismissClick is empty.
        AlertView(
                alert = navigationViewModel.confirmAlertViewModel.getMessage(),
                confirmText = stringResource(id = R.string.accept),
                onConfirmClick = { navigationViewModel.goFromConfirm() },
                dismissText = stringResource(id = R.string.cancel),
                onDismissButtonClick = { navigationViewModel.dismissConfirmDialogAlert() },
                onDismissClick = {}
        )
    }
}
