/*
 * Builds the scrollable content of the synopsis tab by stacking the anime cards, some of them only
 * when the model has data for them. Every card reads from the same SynopsisViewModel and
 * SynopsisTheme, and the caller supplies the scroll state. A row at the end leads to the tab at
 * index 1, either through the model or by animating the pager, depending on the scrollToTop flag.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R

import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.GoToTabRow
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardAnimeAleatoryView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardAnimeDataView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardAnimeDatesView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardAnimeGenresView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardAnimeRelatedsView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardAnimeStatsView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardAnimeSynopsisView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.CardPreviewWithTitleView
import aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab.MoreDataCardView

import kotlinx.coroutines.launch

/**
 * Reads the model directly during composition, so which optional cards appear follows whatever the
 * model holds at that recomposition.
 */
@Composable
fun SynopsisTabView(
    colors: SynopsisTheme,
    model: SynopsisViewModel,
    state: ScrollState,
    pagerState: PagerState,
    scrollToTop: Boolean
) {
    // Tied to this composition, so a running page animation is cancelled if the view leaves
    // composition; it is needed because animateScrollToPage suspends.
    val scope = rememberCoroutineScope()
    // Only used to hand a context to MoreDataCardView further down.
    val context = LocalContext.current

    // Uses the caller's ScrollState, so the caller owns the scroll position and it survives
    // recompositions of this view.
    Column(
        modifier = Modifier.verticalScroll(state)
    ) {
        // These five cards always show, each followed by an 8 dp gap, so a gap stays at the end
        // even when no optional card follows.
        CardAnimeDataView(colors, model)
        Spacer(modifier = Modifier.height(8.dp))
        CardAnimeStatsView(model, colors)
        Spacer(modifier = Modifier.height(8.dp))
        CardAnimeDatesView(model, colors)
        Spacer(modifier = Modifier.height(8.dp))
        CardAnimeSynopsisView(model, colors)
        Spacer(modifier = Modifier.height(8.dp))
        CardAnimeGenresView(model, colors)
        Spacer(modifier = Modifier.height(8.dp))

        // A missing sequel or prequel id counts as 0, so the related card appears only when at
        // least one id is positive; for example, sequelId null and prequelId 5 shows it.
        val anime = model.synopsis.selectedAnime
        if ((anime.sequelId ?: 0) > 0 || (anime.prequelId ?: 0) > 0) {
            CardAnimeRelatedsView(model, colors)
        }

        // Checks model.recommendations, a different source from the synopsis.recommendations list
        // used in the region block below.
        if (model.recommendations.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            CardAnimeAleatoryView(colors, model)
        }

        // The section spacer plus each card's own spacer leaves 16 dp before the first card shown,
        // and only the 8 dp section gap when all four lists are empty.
        if (model.getRegionValid()) {
            Spacer(modifier = Modifier.height(8.dp))
            if (model.synopsis.characters.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                CardPreviewWithTitleView(model, model.synopsis.characters, colors, "Personajes", 1)
            }
            if (model.synopsis.pictures.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                CardPreviewWithTitleView(model, model.synopsis.pictures, colors, "Portadas", 0)
            }
            if (model.synopsis.promotionals.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                CardPreviewWithTitleView(model, model.synopsis.promotionals, colors, "Vídeo Promocional",2)
            }
            if (model.synopsis.recommendations.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                CardPreviewWithTitleView(model, model.synopsis.recommendations, colors, "Recomendados",3)
            }
        }

        // The spacer is added whenever this holds, even if moreOptions is empty and no card
        // follows.
        if (!model.isBlockedByAge.value && model.getRegionValid()) {
            Spacer(modifier = Modifier.height(8.dp))
            if (model.synopsis.moreOptions.isNotEmpty())
                MoreDataCardView(model, colors, context)
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The action is remembered per scope, model, pager state and flag, so the row gets the same
        // lambda across recompositions.
        GoToTabRow(
            modifier = Modifier.fillMaxWidth(),
            colors = colors,
            title = stringResource(R.string.AnimeTitleNavigation),
            currentTab = 1,
            action = remember(scope, model, pagerState, scrollToTop) {
                {
                    scope.launch {
                        // With scrollToTop set, the model switches to tab 1 and the pager is not
                        // moved; otherwise the pager animates to page 1.
                        if (scrollToTop) model.setExpandedTab(1) else pagerState.animateScrollToPage(1)
                    }
                }
            }
        )
    }
}
