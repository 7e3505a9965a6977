/*
 * Builds the favorites screen: a six-entry tab strip over a horizontal pager whose pages show
 * saved series lists, with an alert and a banner layered on top. The pager's state drives both the
 * highlighted tab and the visible page, so each tab index must match its page number. On every
 * recomposition, each page reads its list from the view model's favorite data, filters it by the
 * shared search text, and hands the result to a list view. Page 4 uses its own last-seen view and
 * filter. The alert's buttons are bound to actions built from the same view model.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Label
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.RestoreFromTrash
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.core.ui.views.VerticalAlertView
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.favorites.FavoritesViewModelAction
import aplicaciones.paleta.legionanimexs.favorites.ui.FavoriteOrMoreTabView
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteTheme
import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.SelectedTabColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws the whole screen from the caller's pager state and search text; the caller owns both, so
 * any other code that writes searchQuery.value or scrolls state changes what this view shows.
 * tabIndex and viewMode are only passed on to the page views.
 */
@Composable
fun FavoritesAndMoreTabsView(
    colors : FavoriteTheme,
    viewModel : FavoritesViewModel,
    state : PagerState,
    searchQuery : MutableState<String>,
    coroutineScope : CoroutineScope,
    tabIndex: Int,
    viewMode : Int
) {
    // The Box lets the alert and the banner be drawn over the tab column instead of below it.
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // The 64 dp bottom padding keeps the tabs and pages out of the strip along the bottom edge
        // where the banner is aligned.
        Column(
            modifier = Modifier.fillMaxSize().padding(bottom = 64.dp)
        ) {
            // selectedTabIndex follows state.currentPage, so swiping the pager moves the indicator
            // without any separate selection state.
            TabRow(
                selectedTabIndex = state.currentPage,
                modifier = Modifier.fillMaxWidth(),
                containerColor = colors.tabs,
                contentColor = Color.White
            ) {
                // Order matters: position i in this list labels pager page i, so reordering it
                // would mislabel the pages chosen in the when blocks below.
                val tabs = listOf(
                    Pair("Favoritos", Images.favoriteIcon),
                    Pair("Siguiendo", Icons.Filled.Check),
                    Pair("Ver Luego", Icons.Filled.Bookmark),
                    Pair("Terminados", Icons.AutoMirrored.Filled.Label),
                    Pair("Últimos 30 Vistos", Icons.Filled.Visibility),
                    Pair("Descartados", Icons.Filled.RestoreFromTrash)
                )

                // Destructures each Pair into title and icon; onClick asks the pager to animate to
                // the same index inside the given coroutine scope, since animateScrollToPage is a
                // suspend function.
                tabs.forEachIndexed { i, (title, icon) ->
                    Tab(
                        selected = (state.currentPage == i),
                        onClick = { coroutineScope.launch { state.animateScrollToPage(i) } },
                        enabled = false,
                        text = {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The title doubles as the icon's accessibility description, and
                                // icon and label share the same selected or unselected tint rule.
                                Icon(
                                    imageVector = icon,
                                    contentDescription = title,
                                    tint = if(state.currentPage == i) SelectedTabColor else Color.White
                                )
                                Spacer(Modifier.height(4.dp))
                                Text(
                                    text = title,
                                    color = if (state.currentPage == i) SelectedTabColor else Color.White,
                                    fontSize = 10.sp,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    )
                }
            }

            // CONTENIDO DE TABS
            HorizontalPager(
                state = state,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                val query = searchQuery.value

                // Page 4 is split off because last-seen entries are matched on animeName and
                // episodeName instead of name; every other page shares one list path.
                when (page) {
                    4 -> {
                        // A blank query, including one made only of spaces, skips filtering and
                        // shows the full list.
                        val filteredLastSeen = if (query.isBlank()){
                            viewModel.getFavoriteData().lastSeens
                        } else {
                            // An entry matches if either its anime or its episode name contains
                            // the query, ignoring case; for example "one" matches an anime named
                            // "One Piece" or an episode titled "Gone".
                            viewModel.getFavoriteData().lastSeens.filter {
                                it.animeName.contains(query, ignoreCase = true) ||
                                it.episodeName.contains(query, ignoreCase = true)
                            }
                        }
                        LastSeenTabView(
                            viewModel = viewModel,
                            lastSeens = filteredLastSeen,
                            colors = colors,
                            columns = tabIndex,
                            tabIndex = viewMode
                        )
                    }

                    else -> {
                        // Maps the page number to one of the five lists; the else branch gives an
                        // empty list for any page outside 0 to 5, so the view still has something
                        // to draw.
                        val selectedList = when (page) {
                            0 -> viewModel.getFavoriteData().favorites
                            1 -> viewModel.getFavoriteData().follows
                            2 -> viewModel.getFavoriteData().watchAfters
                            3 -> viewModel.getFavoriteData().finisheds
                            5 -> viewModel.getFavoriteData().droppeds
                            else -> emptyList()
                        }

                        val filteredList = if (query.isBlank()) {
                            selectedList
                        } else {
                            // Only the name field is searched here, ignoring case; with query
                            // "nar" and follows holding "Naruto" and "Bleach", only "Naruto"
                            // remains.
                            selectedList.filter {
                                it.name.contains(query, ignoreCase = true)
                            }
                        }

                        // Each header reports the filtered count, so with a query it counts
                        // matches. Page 1 with two matches for "nar" reads "Encontrados 2
                        // Seguidos con nombre nar", while a blank query on page 0 with five
                        // favorites reads "Tienes 5 Favoritos". Page 4 never reaches this when, so
                        // only unknown pages get the empty header.
                        val headerText = when (page) {
                            0 ->
                                if (query.isBlank()){
                                    "Tienes ${filteredList.size} "+"Favoritos"
                                } else {
                                    "Encontrados ${filteredList.size} "+ " Favoritos con nombre $query"
                                }
                            1 ->
                                if (query.isBlank()){
                                    "Estás siguiendo ${filteredList.size} series"
                                } else {
                                    "Encontrados ${filteredList.size}  Seguidos con nombre $query"
                                }
                            2 ->
                                if (query.isBlank()){
                                    "Tienes ${filteredList.size} series pendientes."
                                } else {
                                    "Encontrados ${filteredList.size}  Pendientes con nombre $query"
                                }
                            3 ->
                                if (query.isBlank()){
                                    "Has finalizado ${filteredList.size} series"
                                } else {
                                    "Encontrados ${filteredList.size}  Finalizados con nombre $query"
                                }
                            5 ->
                                if (query.isBlank()) {
                                    "Has descartado ${filteredList.size} series"
                                } else {
                                    "Encontrados ${filteredList.size}  Descartados con nombre $query"
                                }
                            else -> ""
                        }

                        // The last two arguments are positional, so they must stay in the order
                        // the called view declares its parameters after colors.
                        FavoriteOrMoreTabView(
                            list = filteredList,
                            title = headerText,
                            viewModel = viewModel,
                            tab = page,
                            colors = colors,
                            tabIndex,
                            viewMode
                        )
                    }
                }
            }
        }
        // The alert message is read from the view model's confirm alert on each recomposition.
        // remember(viewModel) keeps each action object the same across recompositions and builds
        // new ones only when a different view model is passed in. The tertiary button has no text
        // and an empty handler.
        VerticalAlertView(
            alert = viewModel.confirmAlertViewModel.getMessage(),
            secondaryText = "Enviar a Descartado",
            onSecondaryClick = remember(viewModel) { FavoritesViewModelAction(viewModel, 1) },
            onConfirmClick = remember(viewModel) { FavoritesViewModelAction(viewModel, 2) },
            tertiaryText = null,
            onDismissClick = remember(viewModel) { FavoritesViewModelAction(viewModel, 3) },
            onTertiaryClick = remember { { } }
        )
        // Aligned to the Box's bottom center, the banner sits over the 64 dp strip left free by
        // the column's padding.
        BannerManagerView(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
        )
    }
}
