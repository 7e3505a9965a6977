/*
 * Draws one recently watched card with the same layout as the favorites card: a black Material3
 * card whose tap calls onClickEpisode and whose long press calls onLongClick. Inside, a 190dp-wide
 * box stacks a cropped async image, a label at the top-right and the anime name along the bottom.
 * Here the top-right label shows the episode name at font size 14 instead of the anime kind, and
 * imageSize is again used only as the image's blur radius.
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
import aplicaciones.paleta.legionanimexs.favorites.ui.model.LastSeenModel

@Composable
fun LastSeenCardView(
    animeData: LastSeenModel,
    imageSize: Int,
    highlighted: Boolean,
    onClickEpisode: () -> Unit,
    onLongClick: () -> Unit
) {
    val context = LocalContext.current

    // Only animeName is shortened through ellipsizeMiddle; the episode name goes to the label as
    // it stands.
    val nameElements = UCommonFunctions(context).ellipsizeMiddle(animeData.animeName)

    Card(
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .combinedClickable(
                onLongClick = { onLongClick() },
                onClick = { onClickEpisode() },
            ),
        colors = CardDefaults.cardColors(
            containerColor = Color.Black,
            contentColor = Color.White
        ),
    ) {
        // Later children in the Box draw over earlier ones, so the image stays behind both labels.
        Box(modifier = Modifier
            .width(190.dp)
            .fillMaxWidth(1f)
            .padding(0.dp)
        ) {
            AsyncImageView(
                modifier = Modifier.fillMaxSize(),
                blurRadius = imageSize,
                urlImage = animeData.imgUrlCdn,
                contentScale = ContentScale.Crop,
                placeholderRes = animeData.preview
            )

            // FavoriteKindRectangleView is reused for the episode name, and fontSize 14f replaces
            // whatever default it applies to its text.
            FavoriteKindRectangleView(
                animeData.episodeName,
                fontSize = 14f,
                modifier = Modifier.align(Alignment.TopEnd)
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .align(Alignment.BottomStart),
                verticalArrangement = Arrangement.Top
            ) {
                // The enclosing Column is anchored bottom-start, so the name block overlays the
                // lower edge of the image.
                NameRectangle(
                    modifier = Modifier.fillMaxWidth(1f),
                    nameElements,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
