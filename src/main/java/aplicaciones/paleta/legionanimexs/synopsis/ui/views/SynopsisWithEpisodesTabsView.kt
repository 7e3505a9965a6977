/*
 * Shows an anime's details screen with an information tab and an episodes tab, either as a
 * swipeable two-page pager or, when expanded, as two buttons that pick one view. A header image
 * shrinks as the synopsis scrolls, and is replaced by a compact top app bar once it gets small
 * enough. The scroll and list states are created here and handed to both tab views, so either
 * layout works on the same positions. The view model holds the selected tab, and a launched effect
 * moves the pager to match it.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views

import android.graphics.Bitmap
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.BackgroundImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.BrushActionButton
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.navigation.views.BackButtonIcon
import aplicaciones.paleta.legionanimexs.synopsis.ui.EpisodesTabView
import aplicaciones.paleta.legionanimexs.synopsis.ui.SynopsisTabView
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.TabSelectedColor
import kotlinx.coroutines.launch

@Composable
fun SynopsisWithEpisodesTabsView(
    colors: SynopsisTheme,
    darkMode: Boolean,
    viewModel: SynopsisViewModel,
    backgroundBitmap: Bitmap?,
    topAppBarColors: TopAppBarColors,
    isExpanded: Boolean
) {
    // The pager has exactly two pages: 0 is the synopsis and 1 is the episode list.
    val pagerState = rememberPagerState(pageCount = { 2 })
    val scope = rememberCoroutineScope()
    val navController = LocalNavigationDefault.current

    // Both states are remembered at this level rather than inside the tab views, so the expanded
    // and pager branches read and write the same scroll positions.
    val scrollState = rememberScrollState()
    val listState = rememberLazyListState()
    val density = LocalDensity.current
    // The floor is the top window inset plus 56dp. For example, a 24dp inset gives an 80dp
    // minimum.
    val minHeight: Dp =
        TopAppBarDefaults.windowInsets.asPaddingValues().calculateTopPadding() + 56.dp // mínimo seguro dinámico
    val maxHeight: Dp = 150.dp

    // The target is half the synopsis scroll value taken as dp, subtracted from 150dp and clamped
    // to minHeight. With a scroll of 100 the target is 150 − 50 = 100dp; with 300 it would be 0,
    // so it clamps to minHeight. Changes ease in over 300ms.
    val imageHeight by animateDpAsState(
        targetValue = maxOf(minHeight, (maxHeight - (scrollState.value * 0.5f).dp)),
        animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
        label = "animationImage"
    )

    // Whether the episodes list has moved the header out of its expanded form
    val imageScrolled = remember {
        // Reads both the list state and the animated height, so it recomputes when either changes.
        // It becomes true once the first episode row has left the top or the header is at or below
        // 80dp.
        derivedStateOf { listState.firstVisibleItemIndex > 0 || imageHeight <= 80.dp }
    }

    // Keyed on the view model's tab, so changing it from anywhere moves the pager. The comparison
    // skips the animation when the pager already shows that page.
    LaunchedEffect(viewModel.selectedTab.intValue) {
        if (viewModel.selectedTab.intValue != pagerState.currentPage) {
            scope.launch { pagerState.animateScrollToPage(viewModel.selectedTab.intValue) }
        }
    }

    // The tall image header is shown on page 0 while the image is taller than 80dp. On page 1 it
    // is shown only while the list has not scrolled and there are fewer than 50 episodes. Every
    // other case falls through to the compact TopAppBar.
    Scaffold(
        topBar = {
            if (pagerState.currentPage == 0 && imageHeight > 80.dp ||
                pagerState.currentPage == 1 && !imageScrolled.value && viewModel.synopsis.episodes.size < 50
            ) {
                // The container and the image both follow the animated height, so the header
                // shrinks smoothly rather than jumping.
                Box(modifier = Modifier.fillMaxWidth().height(imageHeight)) {
                    AsyncImageView(
                        Modifier.fillMaxWidth().height(imageHeight),
                        viewModel.blurRadius.intValue,
                        viewModel.synopsis.selectedAnime.imgUrlCdn,
                        ContentScale.Crop,
                        viewModel.isBusy.value
                    )

                    Column(modifier = Modifier.fillMaxSize()) {
                        Row(Modifier.fillMaxWidth()) {
                            // Resets the shared tab index to 0 before leaving, so the view model
                            // does not keep pointing at episodes after navigation pops this
                            // screen.
                            BackButtonIcon(
                                onClick = {
                                    viewModel.selectedTab.intValue = 0
                                    navController.popBackStack()
                                },
                                tinted = darkMode
                            )
                            BrushActionButton(navController, Routes.CustomSynopsis, true, darkMode)
                        }

                        // Takes all the leftover height, which pushes the title to the bottom edge
                        // of the image.
                        Spacer(Modifier.weight(1f))

                        Text(
                            text = viewModel.synopsis.selectedAnime.name,
                            modifier = Modifier.align(Alignment.Start).padding(horizontal = 16.dp, vertical = 8.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.titleLarge
                        )
                    }
                }
            } else {
                // The compact bar clips the name to one line with an ellipsis, since it no longer
                // has the image's height to wrap into.
                TopAppBar(
                    title = {
                        Text(
                            viewModel.synopsis.selectedAnime.name,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    },
                    navigationIcon = {
                        BackButtonIcon(
                            onClick = {
                                viewModel.selectedTab.intValue = 0
                                navController.popBackStack()
                            },
                            tinted = darkMode
                        )
                    },
                    actions = {
                        BrushActionButton(navController, Routes.CustomSynopsis)
                    },
                    colors = topAppBarColors
                )
            }
        }
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(top = innerPadding.calculateTopPadding())) {
            // Drawn first inside the Box, so the tab content is painted over it.
            BackgroundImageView(backgroundBitmap)

            // Expanded mode drops the pager and shows a single view chosen by the view model's
            // expandedTab, which is separate from selectedTab.
            if (isExpanded) {
                // The 64dp bottom padding leaves a strip free at the bottom, where the banner is
                // aligned at the end of this Box.
                Column(modifier = Modifier.fillMaxSize().padding(bottom = 64.dp)) {

                    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        val infoTab = stringResource(R.string.information)
                        val episodesTab = stringResource(R.string.episodes)

                        // Each button takes equal width through weight, and the index passed
                        // matches the value stored by setExpandedTab.
                        GoToTabRow(Modifier.weight(1f), colors, infoTab, 0) {
                            scope.launch { viewModel.setExpandedTab(0) }
                        }

                        GoToTabRow(Modifier.weight(1f), colors, episodesTab, 1) {
                            scope.launch { viewModel.setExpandedTab(1) }
                        }

                    }

                    // Any value other than 1 falls back to the synopsis view, so 0 and unexpected
                    // values behave alike.
                    if (viewModel.expandedTab.intValue == 1) {
                        EpisodesTabView(colors, viewModel, listState, pagerState, true)
                    }else{
                        SynopsisTabView(colors, viewModel, scrollState, pagerState, true)
                    }

                }
            }else{
                Column(modifier = Modifier.fillMaxSize().padding(bottom = 64.dp)) {

                    // The tab indicator follows the view model's selectedTab, while each label's
                    // colour below follows the pager's currentPage.
                    TabRow(
                        selectedTabIndex = viewModel.selectedTab.intValue,
                        modifier = Modifier.fillMaxWidth(),
                        containerColor = colors.background,
                        contentColor = colors.text
                    ) {
                        // The titles are listed in the same order as the pager pages, so each list
                        // index doubles as the page index.
                        listOf("Información", "Episodios").forEachIndexed { index, title ->
                            Tab(
                                selected = viewModel.selectedTab.intValue == index,
                                onClick = {
                                    viewModel.selectedTab.intValue = index
                                    scope.launch { pagerState.animateScrollToPage(index) }
                                }

                            ) {
                                Text(
                                    text = title,
                                    color = if (pagerState.currentPage == index) TabSelectedColor else colors.text,
                                    fontSize = 16.sp
                                )
                            }
                        }
                    }

                    // The when covers only 0 and 1, which matches the fixed page count of two.
                    HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                        when(page) {
                            0 -> SynopsisTabView(colors, viewModel, scrollState, pagerState, false)
                            1 -> EpisodesTabView(colors, viewModel, listState, pagerState, false)
                        }

                    }

                }
            }

            // Declared last, so it draws above the content, pinned to the bottom centre of the
            // Box.
            BannerManagerView(Modifier.fillMaxWidth().align(Alignment.BottomCenter), 0.dp, 0.dp)

        }
    }

}
