/*
 * Renders one favorite entry as a full-width clickable card row. The row holds a 46 dp image on
 * the left and a single-line title filling the rest, and KindRectangle draws the entry's name and
 * kind over the row's start. LinearCardFavoriteView builds the card and its click handling, then
 * hands the same FavoriteOrMoreModel to LinearCardImage and LinearCardTitle. All colors come from
 * the passed FavoriteTheme, so the card and the title strip share one background.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.KindRectangle
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteTheme

/**
 * A tap calls onClickSynopsis and a long-press calls onLongClick; index travels on to
 * LinearCardImage, which gives it to AsyncImageView as its blurRadius.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LinearCardFavoriteView(
    animeData: FavoriteOrMoreModel,
    index: Int,
    highlighted: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick: () -> Unit,
    colors: FavoriteTheme
) {
    // Only the resting elevation is set here; the other states keep the CardDefaults values.
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    // The long-click wrapper is remembered with onLongClick as its key, so it is rebuilt only when
    // the caller passes a different callback, while the click lambda is recreated on every
    // recomposition.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .combinedClickable(
                onLongClick = remember(onLongClick) { { onLongClick() } },
                onClick = { onClickSynopsis() }
            ),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.texts
        ),
        elevation = cardElevation
    ) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height; both
            // children are fixed at 46 dp, so the row is 46 dp tall.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                LinearCardImage(
                    animeData, index, highlighted, Modifier
                        .size(46.dp)
                )
                // fillMaxWidth takes whatever width the 46 dp image leaves, and the card-colored
                // background makes the title strip blend into the card.
                LinearCardTitle(
                    colors, animeData,
                    Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .background(colors.card, RectangleShape)
                        .padding(horizontal = 8.dp)
                )
            }
            // Placed after the Row in the Box, so it draws on top at the start edge instead of the
            // Box's center; the black shadow (2 px offset, 4 px blur) keeps the white bold text
            // readable over the image.
            KindRectangle(
                name = animeData.name,
                kindAnime = animeData.kindAnime,
                backgroundAlpha = 0f,
                fontSizeSp = 14f,
                modifier = Modifier.align(Alignment.CenterStart),
                textColor = Color.White,
                weight = FontWeight.Bold,
                shadow = Shadow(
                    color = Color.Black,
                    offset = Offset(2f, 2f),
                    blurRadius = 4f
                ),
                padding = PaddingValues(horizontal = 8.dp),
            )
        }
    }
}

/**
 * softWrap false with maxLines 1 and Ellipsis cuts a long name at the strip's end, so the text
 * never grows past the 46 dp height.
 */
@Composable
fun LinearCardTitle(
    colors: FavoriteTheme,
    animeData: FavoriteOrMoreModel,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.Start),
            text = animeData.name,
            color = colors.texts,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

/**
 * The caller's modifier sets the size; the image fills that box, loading imgUrlCdn and showing the
 * preview resource as its placeholder.
 */
@Composable
fun LinearCardImage(
    animeData: FavoriteOrMoreModel,
    index: Int,
    highlighted: Boolean,
    modifier: Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        val boxModifier = Modifier.fillMaxSize()
        AsyncImageView(
            modifier = boxModifier,
            blurRadius = index,
            urlImage = animeData.imgUrlCdn,
            placeholderRes = animeData.preview
        )
    }
}
