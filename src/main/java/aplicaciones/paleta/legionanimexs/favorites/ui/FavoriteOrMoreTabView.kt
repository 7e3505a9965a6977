/*
 * Shows one tab of favorites as a title over a scrollable collection, using a list layout or a
 * fixed-column grid depending on viewType. The title sits at the top of a Box, and the list or
 * grid is padded 48dp from the top so its first items start below it. Every item reads the view
 * model's blurLevel and getLoadingFlag() while composing, and a click navigates to the synopsis
 * route with that item's id. In the card-style layouts a long click passes the tab index and the
 * item to the view model's onItemSelected.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteTheme
import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel
import aplicaciones.paleta.legionanimexs.favorites.ui.views.FavoriteOrMoreCardView
import aplicaciones.paleta.legionanimexs.favorites.ui.views.LinearCardFavoriteView
import aplicaciones.paleta.legionanimexs.favorites.ui.views.RectangularFavoriteView
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.Routes

/**
 * columns is read only in the grid branch, and tab is read only by the long-click handlers of the
 * card layouts.
 */
@Composable
fun FavoriteOrMoreTabView(
    list: List<FavoriteOrMoreModel>,
    title: String,
    viewModel: FavoritesViewModel,
    tab: Int,
    colors: FavoriteTheme,
    columns: Int,
    viewType: Int
) {
    // The navigation controller comes from the composition local, and every item's click lambda
    // uses it to push Routes.SynopsisArgs.
    val navController = LocalNavigationDefault.current
    // Both scroll states are remembered on every composition, whichever branch is shown, so each
    // layout keeps its own position across recompositions and when viewType switches back and
    // forth.
    val gridState = rememberLazyGridState()
    val listState = rememberLazyListState()

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The title wraps to at most two lines and ends with an ellipsis if it is longer.
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(8.dp)
                .align(Alignment.TopCenter),
            color = colors.texts,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // View types 0..2 are list layouts, anything higher is a grid
        if (viewType < 3) {
            // List layouts space items 8dp apart, with 8dp side padding and 12dp at the bottom.
            LazyColumn(
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, top = 48.dp, bottom = 12.dp),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A negative viewType passes the list check but matches no when branch, so each
                // item emits nothing.
                items(list) { currentItem ->
                    when (viewType) {
                        // In the rectangular layout a long click does nothing.
                        0 -> {
                            RectangularFavoriteView(
                                animeData = currentItem,
                                index = viewModel.blurLevel.intValue,
                                compact = viewModel.getLoadingFlag(),
                                onClickSynopsis = {
                                    navController.navigate(Routes.SynopsisArgs(animeId = currentItem.id))
                                },
                                onLongClick = {},
                                colors = colors
                            )
                        }
                        // The linear card layout also ignores long clicks and passes the loading
                        // flag as highlighted instead of compact.
                        1 -> {
                            LinearCardFavoriteView(
                                animeData = currentItem,
                                index = viewModel.blurLevel.intValue,
                                highlighted = viewModel.getLoadingFlag(),
                                onClickSynopsis = {
                                    navController.navigate(Routes.SynopsisArgs(animeId = currentItem.id))
                                },
                                onLongClick = {},
                                colors = colors
                            )
                        }
                        // Only this list layout reports long clicks, forwarding the tab index so
                        // the view model knows which tab the item came from.
                        2 -> {
                            FavoriteOrMoreCardView(
                                animeData = currentItem,
                                imageSize = viewModel.blurLevel.intValue,
                                highlighted = viewModel.getLoadingFlag(),
                                onClickSynopsis = {
                                    navController.navigate(Routes.SynopsisArgs(animeId = currentItem.id))
                                },
                                onLongClick = { viewModel.onItemSelected(tab, currentItem) }
                            )
                        }
                    }
                }
            }
        }
        else {
            // Compose rejects a non-positive column count in GridCells.Fixed. For example, columns
            // = 3 with 7 items gives three rows, and the last row holds one card.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier
                    .fillMaxSize()
                    .padding(start = 8.dp, end = 8.dp, top = 48.dp, bottom = 12.dp),
                state = gridState,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Every grid cell uses the same card as list layout 2, including its long-click
                // handling.
                items(list) { currentItem ->
                    FavoriteOrMoreCardView(
                        animeData = currentItem,
                        imageSize = viewModel.blurLevel.intValue,
                        highlighted = viewModel.getLoadingFlag(),
                        onClickSynopsis = {
                            navController.navigate(Routes.SynopsisArgs(animeId = currentItem.id))
                        },
                        onLongClick = { viewModel.onItemSelected(tab, currentItem) }
                    )
                }
            }
        }
    }
}
