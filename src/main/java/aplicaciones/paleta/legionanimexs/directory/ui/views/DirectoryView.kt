/*
 * Shows the directory entries from DirectoryViewModel either as a single-column list in one of
 * three card styles or as a fixed-column grid of cards, chosen by the mode value collected from
 * the directory theme view model. Entries whose viewType is 1 become banner slots. Every other
 * entry gets a card whose click opens its synopsis through the view model, using the current
 * navigation controller. Each layout watches its own lazy state and asks the view model for the
 * next page when the last visible index comes within five of the loaded count and canLoadMore
 * allows it.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryTheme
import aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@Composable
fun DirectoryView(
    viewModel: DirectoryViewModel,
    colors: DirectoryTheme,
    appStateViewModel: AppStateViewModel
) {
    val appTheme = appStateViewModel.directoryThemeViewModel
    // The controller is captured by every click lambda and passed to openSynopsis along with the
    // entry id.
    val navController = LocalNavigationDefault.current

    // The grid column count comes from spanCountState, read during composition rather than
    // collected as a flow: a value of 3 gives 2 columns and any other value gives 3.
    val spanCount = if (appTheme.spanCountState.value == 3) 2 else 3

    // Both scroll states are remembered before the branch, so each keeps its position while the
    // other layout is on screen and is restored when the mode switches back.
    val stateGridView = rememberLazyGridState()
    val stateListView = rememberLazyListState()
    val modeState = appTheme.spanCount.collectAsState()

    // Mode values below 3 pick the list and values of 3 or more pick the grid. In the list, 0, 1
    // and 2 select the card style, and a negative value leaves non-banner rows empty because the
    // when has no other branch.
    if (modeState.value < 3) {
        LazyColumn(
            modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 12.dp),
            state = stateListView,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each non-banner row starts its own paging effect below, keyed on the shared list
            // state and cancelled when the row leaves composition, so a list with no loaded rows
            // never requests a page.
            items(viewModel.directories) { model ->
                if (model.viewType == 1) {
                    BannerManagerView(
                        Modifier
                            .fillMaxWidth(),
                        6.dp,
                        16.dp
                    )
                } else {
                    // Both values are read inside each row, so every card gets the same blur
                    // radius and useCoil flag, and rows recompose when either state changes.
                    val blurIntensity = viewModel.blurIntensity.intValue
                    val blurEnabled = viewModel.hasMore.value
                    when (modeState.value) {
                        0 -> RectangularDirectoryView(
                            model = model,
                            blurRadius = blurIntensity,
                            useCoil = blurEnabled,
                            onClickSynopsis = { viewModel.openSynopsis(model.id, navController) },
                            onLongClick = {},
                            colors = colors
                        )

                        1 -> LinearCardDirectoryView(
                            model = model,
                            blurRadius = blurIntensity,
                            useCoil = blurEnabled,
                            onClickSynopsis = { viewModel.openSynopsis(model.id, navController) },
                            onLongClick = {},
                            colors = colors
                        )

                        2 -> DirectoryCardView(
                            model = model,
                            blurRadius = blurIntensity,
                            useCoil = blurEnabled,
                            onClickSynopsis = { viewModel.openSynopsis(model.id, navController) },
                            onLongClick = {},
                            colors = colors
                        )
                    }

                    // Request the next page once the scroll position nears the end of the loaded items
                    LaunchedEffect(stateListView) {
                        // With 40 loaded items, a page is requested once index 35 is the last on
                        // screen.
                        snapshotFlow { stateListView.layoutInfo.visibleItemsInfo }
                            .map { items -> (items.lastOrNull()?.index ?: 0) }
                            .map { index -> index >= viewModel.directories.size - 5 }
                            .distinctUntilChanged()
                            .collect { isAtBottom ->
                                if (isAtBottom && viewModel.canLoadMore()) {
                                    // Because of distinctUntilChanged, this fires only when the
                                    // flag turns true. Once the new page lands, the size grows and
                                    // the flag drops back to false, so the next approach to the
                                    // end triggers again.
                                    viewModel.loadNextPage()
                                }
                            }
                    }
                }
            }
        }
    } else {
        LazyVerticalGrid(
            columns = GridCells.Fixed(spanCount),
            modifier = Modifier.padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 12.dp),
            state = stateGridView,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The grid renders banner slots as banners and every other entry as a
            // DirectoryCardView, one cell per item.
            viewModel.directories.forEach { model ->
                item {
                    if (model.viewType == 1) {
                        BannerManagerView(
                            Modifier
                                .fillMaxWidth(),
                            6.dp,
                            16.dp
                        )
                    } else {
                        // Grid cards read the same shared blur radius and useCoil flag as the list
                        // rows.
                        val blurIntensity = viewModel.blurIntensity.intValue
                        val blurEnabled = viewModel.hasMore.value
                        DirectoryCardView(
                            model = model,
                            blurRadius = blurIntensity,
                            useCoil = blurEnabled,
                            onClickSynopsis = { viewModel.openSynopsis(model.id, navController) },
                            onLongClick = {},
                            colors = colors
                        )
                    }
                }
            }
        }

        // Request the next page once the scroll position nears the end of the loaded items
        LaunchedEffect(stateGridView) {
            // Unlike the list, this effect runs even with no entries: an empty grid yields index 0
            // against a threshold of 0 - 5 = -5, so it requests a page as soon as canLoadMore
            // allows.
            snapshotFlow { stateGridView.layoutInfo.visibleItemsInfo }
                .map { items -> (items.lastOrNull()?.index ?: 0) }
                .map { index -> index >= viewModel.directories.size - 5 }
                .distinctUntilChanged()
                .collect { isAtBottom ->
                    if (isAtBottom && viewModel.canLoadMore()) {
                        viewModel.loadNextPage()
                    }
                }
        }
    }
}
