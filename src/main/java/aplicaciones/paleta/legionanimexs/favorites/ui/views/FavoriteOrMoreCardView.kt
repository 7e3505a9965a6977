/*
 * Draws one favorites card: a black Material3 card whose tap calls onClickSynopsis and whose long
 * press calls onLongClick. Inside, a 190dp-wide box stacks a cropped async cover image, a kind
 * label pinned to the top-right and the processed name pinned along the bottom. The name passes
 * through UCommonFunctions.ellipsizeMiddle before layout, and imageSize reaches the image only as
 * its blur radius.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.views

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.NameRectangle
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel

@Composable
fun FavoriteOrMoreCardView(
    animeData: FavoriteOrMoreModel,
    imageSize: Int,
    highlighted: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick: () -> Unit
) {
    // The context is read from the composition so that UCommonFunctions can be built from it; a
    // new instance is created on every recomposition, since nothing is remembered here.
    val context = LocalContext.current

    // The result of ellipsizeMiddle goes unchanged to NameRectangle at the bottom of the card.
    val nameElements = UCommonFunctions(context).ellipsizeMiddle(animeData.name)

    Card(
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .combinedClickable(
                onLongClick = { onLongClick() },
                onClick = { onClickSynopsis() },
            ),
        colors = CardDefaults.cardColors(
            containerColor = Color.Black,
            contentColor = Color.White
        ),
    ) {
        // Box draws its children in order, so the image is painted first and the label and name
        // sit on top of it. Because width(190.dp) comes before fillMaxWidth, the box stays at
        // 190dp unless the parent offers less.
        Box(modifier = Modifier
            .width(190.dp)
            .fillMaxWidth(1f)
            .padding(0.dp)
        ) {
            // AsyncImageView receives the CDN URL and the model's preview value as its placeholder
            // resource.
            AsyncImageView(
                modifier = Modifier.fillMaxSize(),
                blurRadius = imageSize,
                urlImage = animeData.imgUrlCdn,
                contentScale = ContentScale.Crop,
                placeholderRes = animeData.preview
            )

            FavoriteKindRectangleView(
                animeData.kindAnime,
                modifier = Modifier.align(Alignment.TopEnd)
            )

            // The column is aligned bottom-start, so the name overlays the lower edge of the
            // image.
            Column(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .align(Alignment.BottomStart),
                verticalArrangement = Arrangement.Top
            ) {
                NameRectangle(
                    modifier = Modifier.fillMaxWidth(1f),
                    nameElements,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
