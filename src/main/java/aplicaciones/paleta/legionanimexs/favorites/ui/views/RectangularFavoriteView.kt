/*
 * Renders one favorite entry as a clickable card: a square cover image with a kind label laid over
 * it on the left, the entry's name on the right, and a divider underneath. RectangularFavoriteView
 * is the entry point. It sends a tap to onClickSynopsis and a long press to onLongClick, and
 * passes the same model and FavoriteTheme to FavoriteCover and FavoriteTitle. Card and title
 * colors come from the theme, while the divider and the cover label use fixed colors.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.views

import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.KindRectangle
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel
import aplicaciones.paleta.legionanimexs.favorites.ui.theme.FavoriteTheme
import aplicaciones.paleta.legionanimexs.ui.theme.DividerColor
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Fills the whole height the parent row allows, so the card-colored background covers the full
 * space beside the cover, not just the lines of text.
 */
@Composable fun FavoriteTitle(colors: FavoriteTheme, animeData: FavoriteOrMoreModel){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(color = colors.card, shape = RectangleShape)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The text spans the full width but draws only at the width it needs, centered. A long
        // name is cut with an ellipsis after three lines.
        Text(
            text = animeData.name,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally),
            color = colors.texts,
            fontSize = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
    }
}

/**
 * Draws a fixed 120 by 120 dp square, with the image underneath and the kind label stacked on top
 * at the bottom.
 */
@Composable fun FavoriteCover(colors: FavoriteTheme, animeData: FavoriteOrMoreModel, index: Int, compact: Boolean){
    Box(
        modifier = Modifier
            .size(width = 120.dp, height = 120.dp)
            .padding(top = 0.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        AsyncImageView(
            Modifier.fillMaxSize(),
            index,
            animeData.imgUrlCdn,
            placeholderRes = animeData.preview
        )
        // Declared after the image, so this column is drawn over it. It is anchored to the bottom
        // center of the square.
        Column(
            modifier =  Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The label's background alpha is 0, so only the white extra-bold text shows over the
            // image. The black shadow, offset 2 px right and down with a 4 px blur, keeps the text
            // readable on light covers.
            KindRectangle(animeData.name, animeData.kindAnime,
                backgroundAlpha = 0f,
                fontSizeSp = 14f,
                modifier = Modifier,
                textColor = Color.White,
                weight = FontWeight.ExtraBold,
                shadow = Shadow(
                    color = Color.Black,
                    offset = Offset(2f, 2f),
                    blurRadius = 4f
                )
            )
        }
    }//Cover Favorite
}

@Composable fun RectangularFavoriteView(
    animeData: FavoriteOrMoreModel, index: Int, compact: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick: () -> Unit,
    colors: FavoriteTheme
){
    // Each remember keys on its callback, so the wrapper lambda handed to combinedClickable is
    // rebuilt only when the caller passes a different callback.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 0.dp)
            .wrapContentHeight()
            .combinedClickable(
                onLongClick = remember(onLongClick) { { onLongClick() } },
                onClick = remember(onClickSynopsis) { { onClickSynopsis() } }
            ),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.texts
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(0.dp)
            ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With a minimum intrinsic height, the row is as tall as its tallest child needs: at
            // least the cover's 120 dp, or more if the title needs it. This gives FavoriteTitle's
            // fillMaxHeight a bounded height to fill.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ){
                FavoriteCover(colors, animeData, index, compact)
                // The cover is measured first at its fixed 120 dp, so the title's fillMaxWidth
                // takes only the width left over.
                FavoriteTitle(colors, animeData)
            }//Row principal
            // Sits below the row inside the card and uses the shared DividerColor, not a theme
            // color.
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = DividerColor
            )
        }//Column
    }//Card Card
}//RectangularFavoriteView
