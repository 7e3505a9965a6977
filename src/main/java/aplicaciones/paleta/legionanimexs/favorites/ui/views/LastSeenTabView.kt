/*
 * Shows the last-seen episodes as a fixed-column grid over a centered text taken from the view
 * model's favorite data. Each grid cell reads the shared blur level and loading flag from the view
 * model and hands two callbacks to LastSeenCardView: one navigates to an EpisodeForProviders
 * destination built from the item, the other removes the item through the view model.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.favorites.ui.model.LastSeenModel
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteTheme
import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders

@Composable
fun LastSeenTabView (
    viewModel: FavoritesViewModel,
    lastSeens: List<LastSeenModel>,
    colors: FavoriteTheme,
    columns: Int,
    tabIndex: Int
){
    val navController = LocalNavigationDefault.current
    val gridState = rememberLazyGridState()

    // The Box draws the grid after the text, so the grid sits on top, and the text shows through
    // wherever no cards cover it.
    Box(modifier = Modifier.Companion.fillMaxSize()){
        Text(text = viewModel.getFavoriteData().time, modifier = Modifier.Companion.fillMaxWidth().padding(8.dp).align(
            Alignment.Companion.Center), textAlign = TextAlign.Companion.Center)

        // The 48dp top padding keeps the first row clear of the top of the Box.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            modifier = Modifier.Companion.fillMaxSize().padding(start = 8.dp, end = 8.dp, top = 48.dp, bottom = 12.dp),
            state = gridState,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Keying by episodeId keeps each card's remembered state tied to its episode when the
            // list changes; a repeated episodeId makes the lazy grid throw.
            items(lastSeens, key = { it.episodeId }) { item ->
                val blurValue = viewModel.blurLevel.intValue
                val isLoading = viewModel.getLoadingFlag()

                // The callbacks are remembered so each cell reuses one lambda across
                // recompositions until the view model, item or nav controller changes.
                val navigateClick = remember(viewModel, item, navController) {
                    {
                        navController.navigate(
                            EpisodeForProviders(item.episodeName, item.animeName,item.imgUrlCdn, item.episodeId, item.animeId, false)
                        )
                    }
                }
                val removeClick = remember(viewModel, item) {
                    {
                        viewModel.removeFromLast30(item)
                    }
                }

                LastSeenCardView(item, blurValue, isLoading, navigateClick, removeClick)
            }
        }
    }
}
