/*
 * Renders one directory entry as a tappable card: a fixed 120dp square image with overlays on the
 * left, the titles on the right, and a full-width divider below. RectangularDirectoryView builds
 * the card and the row, and passes the same model and theme to DirectoryItemContent for the image
 * side and to DirectoryTitles for the text side. A tap calls onClickSynopsis and a long press
 * calls onLongClick. The only state kept across recompositions is the remembered long-click
 * lambda.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.views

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
import aplicaciones.paleta.legionanimexs.core.ui.views.ExtraRectangleView
import aplicaciones.paleta.legionanimexs.core.ui.views.KindRectangle
import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel
import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryTheme
import aplicaciones.paleta.legionanimexs.ui.theme.dividerColor
import aplicaciones.paleta.legionanimexs.ui.theme.scrim

/**
 * blurRadius and useCoil are not used here and are only passed on to the image loader; colors sets
 * the card's container and content colours.
 */
@Composable
fun RectangularDirectoryView(
    model: DirectoryModel,
    blurRadius: Int,
    useCoil: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick: () -> Unit,
    colors: DirectoryTheme
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 0.dp)
            .wrapContentHeight()
            .combinedClickable(
                // remembered per callback, keyed on onLongClick
                onLongClick = remember(onLongClick) { { onLongClick() } },
                onClick = { onClickSynopsis() }
            ),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.title
        ),
        elevation = CardDefaults.cardElevation(6.dp)
    ) {
        Column(
            modifier = Modifier.padding(0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic
            // height, so fillMaxHeight in DirectoryTitles stretches to at least the 120dp image
            // box instead of receiving an unbounded height.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                DirectoryItemContent(
                    colors = colors,
                    model = model,
                    blurRadius = blurRadius,
                    useCoil = useCoil
                )
                // Being measured after the fixed-size image box, the titles column's fillMaxWidth
                // only takes the width left in the row.
                DirectoryTitles(colors = colors, model = model)
            }
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = dividerColor
            )
        }
    }
}

@Composable
fun DirectoryTitles(colors: DirectoryTheme, model: DirectoryModel) {
    // The subtitle source prefers alternative, then japanese, and falls back to an empty string
    // when both are null.
    val alternative =
            model.alternative ?:
            model.japanese ?: ""

    val subTitle: String
    // Long names leave less room, so the subtitle is capped at one line when the name exceeds 34
    // characters, for example 40 characters gives 1 line and 20 gives 2.
    val maxLinesAlter = if (model.name.length > 34) 1 else 2

    // Any occurrence of the name inside the alternative is removed ignoring case. For example,
    // name "Naruto" and alternative "NARUTO Shippuden" give " Shippuden" with its leading space
    // kept. An alternative equal to the name yields an empty subtitle.
    if (alternative != model.name) {
        subTitle = alternative.replace(model.name, "", true)
    } else {
        subTitle = ""
    }

    // fillMaxHeight takes the height fixed by the parent row's intrinsic sizing, and the
    // background repaints the card colour over that full area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colors.card, RectangleShape)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The name wraps up to three lines before ellipsizing, and wrapContentWidth centres the
        // text block inside the full width.
        Text(
            text = model.name,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth(Alignment.CenterHorizontally),
            color = colors.title,
            fontSize = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The spacer and the subtitle are composed even when subTitle is empty, so the layout
        // keeps the same structure for every entry.
        Text(
            text = subTitle,
            color = colors.subTitle,
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLinesAlter
        )
    }
}

/**
 * Children of the 120dp box are drawn in order, so each overlay after the image is painted on top
 * of it.
 */
@Composable
fun DirectoryItemContent(
    colors: DirectoryTheme,
    model: DirectoryModel,
    blurRadius: Int,
    useCoil: Boolean
) {
    Box(
        modifier = Modifier
            .size(120.dp, 120.dp)
            .padding(top = 0.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        AsyncImageView(
            modifier = Modifier.fillMaxSize(),
            blurRadius = blurRadius,
            urlImage = model.imgUrlCdn,
            useCoil = useCoil,
            placeholderRes = model.preview
        )

        // The seen-count badge sits at the vertical centre of the left edge, and the scrim behind
        // it separates the text from the image.
        Row(
            modifier = Modifier
                .background(scrim)
                .padding(start = 2.dp, end = 2.dp, top = 2.dp, bottom = 2.dp)
                .align(Alignment.CenterStart),
            verticalAlignment = Alignment.Bottom
        ) {
            // With a null contentDescription, accessibility services skip the icon, and the count
            // text beside it carries the information.
            Icon(imageVector = Icons.Filled.VisibilityOff, contentDescription = null, tint = colors.seens)
            Text(
                text = model.seens,
                modifier = Modifier.padding(start = 2.dp, end = 2.dp),
                color = colors.seens,
                fontSize = 10.sp,
                textAlign = TextAlign.End
            )
        }
        // The extra-content label is pinned to the top centre of the image, using
        // model.kindContent and the over-image text colour.
        ExtraRectangleView(
            modifier = Modifier.align(Alignment.TopCenter),
            kindExtra = model.kindContent,
            titleColor = colors.textOverImage
        )
        // A full-width column anchored at the bottom centres the kind label horizontally. With a
        // transparent background, the black shadow offset by 2 and blurred by 4 keeps the bold
        // text readable over the image.
        Column(Modifier.fillMaxWidth().align(Alignment.BottomCenter), horizontalAlignment = Alignment.CenterHorizontally) {
            KindRectangle(
                name = model.name, kindAnime = model.kindAnime,
                backgroundAlpha = 0f,
                fontSizeSp = 12f,
                modifier = Modifier,
                weight = FontWeight.ExtraBold,
                shadow = Shadow(
                    color = Color.Black,
                    offset = Offset(2f, 2f),
                    blurRadius = 4f
                ),
                textColor = colors.textOverImage
            )
        }
    }
}
