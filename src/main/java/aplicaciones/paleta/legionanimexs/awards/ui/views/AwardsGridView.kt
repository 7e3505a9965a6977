/*
 * Lays out every award from the view model in a two-column lazy grid, drawing one AwardItemView
 * per entry. Every card receives the same blur level as its index. Pressing a card's exchange
 * button sends that card's award id to onExchangeAwardRequested.
 */
package aplicaciones.paleta.legionanimexs.awards.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.awards.ui.viewmodel.AwardViewModel
import aplicaciones.paleta.legionanimexs.gratitude.ui.theme.GratitudeTheme

@Composable
fun AwardsGridView(colors: GratitudeTheme, viewModel: AwardViewModel) {
    // The state is remembered, so the scroll position survives recomposition.
    val state = rememberLazyGridState()
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 8.dp, top = 48.dp, end = 8.dp, bottom = 12.dp),
        state = state,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // blurLevel.intValue is read while the items are composed, so a change to it recomposes
        // the cards with the new value.
        items(items = viewModel.awards) { award ->
            AwardItemView(
                colors = colors,
                award = award,
                index = viewModel.blurLevel.intValue,
            ) {
                // The lambda captures this item's award, so each card reports its own id, not the
                // last one.
                viewModel.onExchangeAwardRequested(award.id)
            }
        }
    }
}
