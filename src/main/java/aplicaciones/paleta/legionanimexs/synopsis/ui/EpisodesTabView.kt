/*
 * Renders the synopsis screen's episodes tab as one scrolling list driven by SynopsisViewModel
 * state. The list opens with an options card and a header card. If the view model holds no episode
 * groups, every episode follows flat. Otherwise each group gets a header, and only the group
 * matching pendingAction shows its episodes. A closing row leads back to the first tab, and a
 * floating button returns to the top once the list has scrolled.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.GoToTabRow
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab.EpisodeCardView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab.EpisodeOptionsCardView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab.GroupHeaderView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab.HeaderEpisodeListCardView
import kotlinx.coroutines.launch

/**
 * The caller owns listState and pagerState, so scroll and page positions live outside this
 * composable; resetToFirst is passed to every episode card and also decides how the closing row
 * reaches tab 0.
 */
@Composable
fun EpisodesTabView(
    colors: SynopsisTheme,
    viewModel: SynopsisViewModel,
    listState: LazyListState,
    pagerState: PagerState,
    resetToFirst: Boolean
) {
    val navController = LocalNavigationDefault.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // derivedStateOf reduces the changing index to a Boolean, so readers recompose only when it
    // flips between zero and nonzero, not on every scrolled item.
    val showScrollToTop by remember {
        derivedStateOf {
            listState.firstVisibleItemIndex > 0
        }
    }
    val scope = rememberCoroutineScope()
    // Each new emission of groups recomposes the list; an empty list selects the flat layout
    // below.
    val episodeGroups by viewModel.episodeGroups.collectAsState()
    val pendingAction = viewModel.pendingAction.value

    // A blank or whitespace-only query shows all synopsis episodes, and any other query shows the
    // filtered list; with no groups, an empty filter result leaves only the two cards and the
    // closing row.
    val episodes = if (viewModel.getSearchQuery().isBlank()) viewModel.synopsis.episodes else viewModel.filteredEpisodes.value

    Box(
        contentAlignment = Alignment.Center,
        content = {
            LazyColumn(
                modifier = Modifier
                    .padding(bottom = 8.dp),
                state = listState
            ) {
                item {
                    EpisodeOptionsCardView(colors, viewModel)
                }
                item {
                    HeaderEpisodeListCardView(viewModel, colors)
                }
                if (episodeGroups.isEmpty()) {
                    items(episodes) { episode ->
                        EpisodeCardView(viewModel, episode, navController, colors, context, resetToFirst)
                    }
                } else {
                    // With pendingAction 2, group 2's header is drawn as selected and its episodes
                    // follow it, while the other groups show headers only; a null pendingAction
                    // leaves every group collapsed.
                    episodeGroups.forEachIndexed { index, group ->
                        item {
                            // The header only reports its index; which group opens depends on how
                            // the view model updates pendingAction.
                            GroupHeaderView(
                                colors,
                                group.title,
                                pendingAction != null && pendingAction == index,
                                { viewModel.selectEpisodeGroup(index) }
                            )
                        }
                        if (pendingAction != null && pendingAction == index) {
                            items(group.episodes) { episode ->
                                EpisodeCardView(viewModel, episode, navController, colors, context, resetToFirst)
                            }
                        }
                    }
                }
                item {
                    GoToTabRow(
                        Modifier.fillMaxWidth(),
                        colors,
                        stringResource(R.string.information),
                        0,
                        {
                            // Both branches run in a launched coroutine because
                            // animateScrollToPage suspends until the animation finishes.
                            coroutineScope.launch {
                                // Either the view model switches the tab or the pager is scrolled back to the first page
                                if (resetToFirst) {
                                    viewModel.setExpandedTab(0)
                                } else {
                                    pagerState.animateScrollToPage(0)
                                }
                            }
                        }
                    )
                }
            }
            if (showScrollToTop) {
                // Scrolling back to item 0 brings the first visible index to zero, which hides
                // this button again.
                FloatingActionButton(
                    onClick = { scope.launch { listState.animateScrollToItem(0) } },
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.BottomEnd),
                    content = {
                        Text(
                            text = "⬆️",
                            color = Color.White,
                            modifier = Modifier.background(Color(0xFF000000), shape = RoundedCornerShape(13.dp)),
                            fontSize = 13.sp
                        )
                    }
                )
            }
        }
    )
}
