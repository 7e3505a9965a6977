/*
 * Renders one emission entry as a clickable card, with a 46.dp image on the left, a name and day
 * column on the right, and a kind label drawn over the bottom-right of that row.
 * LinearCardEmissionView builds the card and passes the same model to EmissionImage and
 * EmissionInfo, then places KindRectangle over them inside one Box. A tap goes to onClickSynopsis
 * and a long press to onLongClick. The blur radius, the useCoil flag and the image URL and
 * placeholder are handed unchanged to AsyncImageView. Most colors come from the EmissionTheme
 * passed in, while the label shadow is fixed black.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.views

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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.KindRectangle
import aplicaciones.paleta.legionanimexs.emission.ui.model.EmissionModel
import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionTheme

/**
 * The opt-in is needed because combinedClickable is marked with ExperimentalFoundationApi.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LinearCardEmissionView(
    model: EmissionModel,
    blurRadius: Int,
    useCoil: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick: () -> Unit,
    colors: EmissionTheme
) {

    // Only the resting elevation is set to 4.dp, and the other elevation states keep the
    // CardDefaults values.
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 4.dp)

    // Each click lambda is remembered with its own callback as the key, so a new lambda is made
    // only when that callback changes.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .combinedClickable(
                // The long-click handler is keyed on onLongClick too
                onLongClick = remember(onLongClick) { { onLongClick() } },
                onClick = remember(onClickSynopsis) { { onClickSynopsis() } }
            ),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.title
        ),
        elevation = cardElevation,
    ) {
        // The Box stacks its children, so KindRectangle, which is declared after the Row, is drawn
        // on top of it. TopStart applies only to children that don't set their own align.
        Box(contentAlignment = Alignment.TopStart) {
            // IntrinsicSize.Min makes the Row as tall as its tallest child. Both children are
            // fixed at 46.dp, so the row ends up 46.dp high.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // The image is a fixed 46.dp square, so the fillMaxWidth on EmissionInfo gets only
                // the width that is left.
                EmissionImage(
                    model = model,
                    blurRadius = blurRadius,
                    useCoil = useCoil,
                    modifier = Modifier
                        .size(46.dp)
                )
                // The background repeats the card color, so the text area matches the card behind
                // it.
                EmissionInfo(
                    colors = colors,
                    model = model,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .background(colors.card)
                        .padding(horizontal = 8.dp)
                )
            }
            // Rectangle
            KindRectangle(
                name = model.name,
                kindAnime = model.kindAnime,
                backgroundAlpha = 0f,
                fontSizeSp = 12f,
                modifier = Modifier
                    .align(Alignment.BottomEnd),
                textColor = colors.textOverImage,
                weight = FontWeight.ExtraBold,
                shadow = Shadow(
                    color = Color.Black,
                    blurRadius = 4.0f,
                    offset = Offset(2.0f, 2.0f)
                ),
                fillWidth = true,
                padding = PaddingValues(horizontal = 8.dp)
            )
        }
    }
}

/**
 * Stacks the name above the day of the week. The caller's modifier sets the size, background and
 * padding, and here that is 46.dp high.
 */
@Composable
fun EmissionInfo(
    colors: EmissionTheme,
    model: EmissionModel,
    modifier: Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // fillMaxWidth followed by wrapContentWidth lets the text take its own width and be placed
        // by Alignment.Start inside the full width. One line with an ellipsis keeps a long name from
        // pushing the day line out of the 46.dp height.
        Text(
            text = model.name,
            color = colors.title,
            fontSize = 14.sp,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(
                    align = Alignment.Start
                ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // This line has no maxLines, so a long day value wraps to the column width instead of
        // ending in an ellipsis.
        Text(
            text = model.dayOfWeek,
            color = colors.subTitle,
            fontSize = 12.sp
        )
    }
}

/**
 * Wraps the image in a Box so that the caller's modifier sets the image size, while the image
 * itself fills the Box.
 */
@Composable
fun EmissionImage(
    model: EmissionModel,
    blurRadius: Int,
    useCoil: Boolean,
    modifier: Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // model.preview is passed as the placeholder resource, shown alongside the imgUrlCdn
        // address of the image.
        AsyncImageView(
            modifier = Modifier
                .fillMaxSize(),
            blurRadius = blurRadius,
            urlImage = model.imgUrlCdn,
            useCoil = useCoil,
            placeholderRes = model.preview
        )
    }
}
