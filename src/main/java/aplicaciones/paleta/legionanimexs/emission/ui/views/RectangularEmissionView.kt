/*
 * Draws one emission entry as a horizontal card. A 120dp square preview image sits on the left,
 * and the title and weekday column fills the rest of the row. RectangularEmissionView builds the
 * card and row, then calls showPreviewCard and showTitleAndDay in that order, so the image comes
 * first. Both helpers read the same EmissionTheme and EmissionModel. A tap or long press anywhere
 * on the card is passed to the caller's callbacks.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.views

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.KindRectangle
import aplicaciones.paleta.legionanimexs.emission.ui.model.EmissionModel
import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionTheme
import aplicaciones.paleta.legionanimexs.ui.theme.DividerColor
import aplicaciones.paleta.legionanimexs.ui.theme.SeensBackground

@Composable
fun showTitleAndDay(colors: EmissionTheme, model: EmissionModel) {
    // fillMaxHeight works with the parent row's IntrinsicSize.Min height, so the card-coloured
    // background spans the whole row even when the text is shorter than the image.
    Column(
        modifier = Modifier.fillMaxWidth().fillMaxHeight().background(colors.card, shape = RectangleShape)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // The title is capped at three lines and then ellipsized. wrapContentWidth(Start) keeps it
        // left-aligned inside the full width.
        Text(
            text = model.name, modifier = Modifier.fillMaxWidth().wrapContentWidth(Alignment.Start),
            color = colors.title, fontSize = 18.sp, overflow = TextOverflow.Ellipsis, maxLines = 3
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = model.dayOfWeek, color = colors.subTitle,
            fontSize = 12.sp
        )
    }
}

/**
 * The Box stacks its children in order, so the image is drawn first and the badge and kind label
 * are drawn over it.
 */
@Composable
fun showPreviewCard(colors: EmissionTheme, model: EmissionModel, blurRadius: Int, useCoil: Boolean) {
    Box(
        modifier = Modifier.size(120.dp).padding(top = 0.dp)
    ) {
        // The image fills the fixed 120dp box. blurRadius, useCoil, the CDN URL and the preview
        // placeholder are passed through unchanged.
        AsyncImageView(
            modifier = Modifier.fillMaxSize(), blurRadius = blurRadius, urlImage = model.imgUrlCdn,
            useCoil = useCoil, placeholderRes = model.preview
        )
        // This is the views badge, pinned to the top-right corner of the image on a
        // SeensBackground strip, with the icon followed by the count.
        Row(
            modifier = Modifier.background(SeensBackground, shape = RectangleShape).padding(2.dp)
                .align(Alignment.TopEnd),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.VisibilityOff,
                contentDescription = null,
                tint = colors.seens
            )
            Text(
                text = model.seens,
                modifier = Modifier.padding(start = 2.dp, end = 2.dp),
                color = colors.seens,
                fontSize = 10.sp,
                textAlign = TextAlign.End
            )
        }
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomStart),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // backgroundAlpha 0f leaves the label without a fill. The black shadow, offset 2,2
            // with blur 4, separates the bold text from the image behind it.
            KindRectangle(
                model.name, model.kindAnime, backgroundAlpha = 0f, fontSizeSp = 12f,
                modifier = Modifier, textColor = colors.textOverImage,
                weight = FontWeight.Bold, shadow = Shadow(
                    Color.Black, blurRadius = 4f, offset = Offset(2f, 2f))
            )
        }
    }
}

/**
 * combinedClickable is an experimental foundation API, so this opt-in is needed to call it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RectangularEmissionView(model: EmissionModel, blurRadius: Int, useCoil: Boolean,
    onClickSynopsis: () -> Unit, onLongClick: () -> Unit, colors: EmissionTheme) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 0.dp).wrapContentHeight().combinedClickable(
                onLongClick = remember(onLongClick) { { onLongClick() } },
                onClick = remember(onClickSynopsis) { { onClickSynopsis() } }),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.title
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(0.dp)) {
            // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic
            // height. With the fixed 120dp image and a two-line title, the row is 120dp. A long
            // three-line title can make the row taller than 120dp, but the image box stays 120dp.
            Row(modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                showPreviewCard(colors, model, blurRadius, useCoil)
                showTitleAndDay(colors, model)
            }
            // The full-width divider is drawn inside the card, below the row, to separate
            // consecutive entries.
            Divider(modifier = Modifier.fillMaxWidth(), color = DividerColor)
        }
    }
}
