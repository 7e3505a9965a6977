/*
 * Shows a searchable feed of emission entries, either as a vertical list or as a grid with a fixed
 * number of columns. The layout comes from a view type held by the theme view model inside the app
 * state. The search text is matched case-insensitively against name, alternative name and day of
 * week; a blank query keeps every entry. Entries whose own viewType is 1 become banner slots, and
 * all others become cards. A tap on a card goes through the view model's navigateToSynopsis with
 * the NavController taken from the composition local.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.emission.ui.model.EmissionModel
import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionTheme
import aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault

@Composable
fun EmissionView(
    viewModel: EmissionViewModel,
    searchQuery: MutableState<String>,
    colors: EmissionTheme,
    appStateViewModel: AppStateViewModel,
) {
    val emissionFlow = viewModel.emissions
    val emissionThemeViewModel = appStateViewModel.emissionThemeViewModel
    val navController: NavController = LocalNavigationDefault.current

    // Both scroll states are remembered unconditionally, so each layout keeps its own scroll
    // position across recompositions, even while the other layout is on screen.
    val columnState: LazyGridState = rememberLazyGridState()
    val rowState: LazyListState = rememberLazyListState()

    // Collecting the flow as Compose state means a change of view type recomposes this function
    // and can switch between list and grid.
    val viewType by emissionThemeViewModel.viewType.collectAsState()

    val query = searchQuery.value
    // For example, the query "mon" keeps an entry whose dayOfWeek is "Monday" even when neither
    // name contains it. The `== true` comparison makes a null alternative count as no match.
    val filteredEmissions: List<EmissionModel> =
        if (query.isBlank()) {
            emissionFlow
        } else {
            emissionFlow.filter {
                it.name.contains(query, ignoreCase = true) ||
                    it.alternative?.contains(query, ignoreCase = true) ==
                    true ||
                    it.dayOfWeek.contains(
                        query,
                        ignoreCase = true
                    )
            }
        }

    // This checks the unfiltered list. When a search matches nothing, an empty list or grid is
    // still composed, and nothing at all is drawn only when the source itself is empty.
    if (emissionFlow.isNotEmpty()) {
        // View types below 3 are list layouts; the rest use a grid
        if (viewType < 3) {
            LazyColumn(
                Modifier.padding(
                    start = 8.dp,
                    top = 16.dp,
                    end = 8.dp,
                    bottom = 12.dp
                ),
                rowState,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Lazy list keys must be unique, so two entries sharing a uuid make Compose throw
                // at layout time.
                items(filteredEmissions, key = { it.uuid }) { emission ->
                    if (emission.viewType == 1) {
                        BannerManagerView(Modifier.fillMaxWidth(), 6.dp, 16.dp)
                    } else {
                        // These values are read inside each item, so a change in blur level or
                        // paging state recomposes the visible cards.
                        val blur: Int = viewModel.blurLevel.intValue
                        val hasNextPage = viewModel.hasNextPage.value
                        val onClick =
                            { viewModel.navigateToSynopsis(emission.id, navController) }

                        // Only 0, 1 and 2 reach this branch. A negative view type matches no case
                        // and leaves the item empty.
                        when (viewType) {
                            0 -> RectangularEmissionView(
                                emission,
                                blur,
                                hasNextPage,
                                onClick,
                                {},
                                colors
                            )

                            1 -> LinearCardEmissionView(
                                emission,
                                blur,
                                hasNextPage,
                                onClick,
                                {},
                                colors
                            )

                            // The list call passes false as the last argument, while the grid call
                            // below leaves that argument at its default.
                            2 -> EmissionCardView(
                                emission,
                                blur,
                                hasNextPage,
                                onClick,
                                {},
                                colors,
                                false
                            )
                        }
                    }
                }
            }
        } else {
            // This reads mutableViewType directly rather than the collected viewType. A value of 3
            // gives two columns, and any other value above 2, such as 4, gives three columns.
            val columns = if (emissionThemeViewModel.mutableViewType.value == 3) 2 else 3

            LazyVerticalGrid(
                GridCells.Fixed(columns),
                Modifier.padding(
                    start = 8.dp,
                    top = 16.dp,
                    end = 8.dp,
                    bottom = 12.dp
                ),
                columnState,
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(filteredEmissions, key = { it.uuid }) {
                    if (it.viewType ==  1) {
                        // No span is given, so the banner fills a single grid cell like a card;
                        // the Column centres it within that cell.
                        Column(
                            Modifier.fillMaxWidth(),
                            Arrangement.Top,
                            Alignment.CenterHorizontally
                        ) {
                            BannerManagerView(Modifier.fillMaxWidth(), 6.dp, 16.dp)
                        }
                    } else {
                        val blur: Int = viewModel.blurLevel.intValue
                        val hasNextPage = viewModel.hasNextPage.value
                        val onClick =
                            { viewModel.navigateToSynopsis(it.id, navController) }

                        EmissionCardView(
                            it,
                            blur,
                            hasNextPage,
                            onClick,
                            {},
                            colors
                        )
                    }
                }
            }
        }

    }
}
