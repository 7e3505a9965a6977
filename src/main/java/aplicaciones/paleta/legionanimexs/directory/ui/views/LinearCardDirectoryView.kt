/*
 * Renders one directory entry as a clickable card: a narrow cover thumbnail beside a one-line
 * title, with a kind label drawn over the card's bottom-right corner. LinearCardDirectoryView
 * builds the card and hands the same model to DirectoryImage for the picture and to DirectoryName
 * for the title, passing theme colors down. Tap and long-press go to the caller's callbacks, and
 * no state is kept here.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.views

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel
import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryTheme

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LinearCardDirectoryView(
    model: DirectoryModel,
    blurRadius: Int,
    useCoil: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick:() -> Unit,
    colors: DirectoryTheme
) {
    // combinedClickable sends a long press to onLongClick and an ordinary tap to onClickSynopsis.
    // Content color defaults to the theme title color.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .combinedClickable(
                onLongClick = { onLongClick() },
                onClick = { onClickSynopsis() }
            ),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.title
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
    ) {
        // The Box stacks KindRectangle on top of the row instead of after it, so the label
        // overlaps the row's bottom-end area.
        Box {
            // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height. The
            // image box, whose content fills max size, then stretches to the 46 dp title height
            // rather than growing unbounded.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // A fixed 46 dp width with the title's 46 dp height gives a thumbnail of about 46
                // by 46 dp.
                DirectoryImage(model, blurRadius, useCoil, Modifier.width(46.dp))
                // Measured after the image, fillMaxWidth takes only the width left in the row. The
                // background paints the card color behind the title.
                DirectoryName(
                    colors,
                    model,
                    Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .background(colors.card, RectangleShape)
                        .padding(horizontal = 8.dp)
                )
            }

            // With backgroundAlpha 0 the label has no fill. Legibility comes from textOverImage
            // and a black shadow offset 2 px right and down.
            KindRectangle(
                name = model.name,
                kindAnime = model.kindAnime,
                backgroundAlpha = 0f,
                fontSizeSp = 12f,
                modifier = Modifier.align(Alignment.BottomEnd),
                textColor = colors.textOverImage,
                weight = FontWeight.Bold,
                shadow = Shadow(color = Color.Black, offset = Offset(2f, 2f), blurRadius = 4f),
                padding = PaddingValues(horizontal = 8.dp)
            )
        }
    }
}

@Composable
fun DirectoryName(
    colors: DirectoryTheme,
    model: DirectoryModel,
    modifier: Modifier
) {
    Column(
        modifier = modifier
    ) {
        // Long names are cut to one line with an ellipsis. Start alignment keeps short names at
        // the left edge.
        Text(
            text = model.name,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.Start),
            color = colors.title,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
fun DirectoryImage(
    model: DirectoryModel,
    blurRadius: Int,
    useCoil: Boolean,
    modifier: Modifier
) {
    Box(
        modifier = modifier
    ) {
        // model.preview is passed as the placeholder for the image at imgUrlCdn. blurRadius and
        // useCoil pass through unchanged.
        AsyncImageView(
            Modifier.fillMaxSize(),
            blurRadius,
            model.imgUrlCdn,
            useCoil = useCoil,
            placeholderRes = model.preview
        )
    }
}
