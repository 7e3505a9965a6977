/*
 * Draws one emission entry as a card with a fixed-height image area that carries three overlays: a
 * day-of-week label at the top end, and a kind label above a title at the bottom. The caller
 * supplies everything the card shows through the model, theme colors, blur radius and callbacks.
 * The card holds no state of its own. Its only choice is the title text: the ellipsizeMiddle
 * result of the name, or the raw name.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.views

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.KindRectangle
import aplicaciones.paleta.legionanimexs.core.ui.views.NameRectangle
import aplicaciones.paleta.legionanimexs.core.ui.views.VisitsRectangleView
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.emission.ui.model.EmissionModel
import aplicaciones.paleta.legionanimexs.emission.ui.theme.EmissionTheme

/**
 * Card for one emission entry. A tap calls onClickSynopsis and a long press calls onLongClick. The
 * useCoil flag reaches the image only, as animeInLibrary.
 */
@Composable
fun EmissionCardView (
    model: EmissionModel,
    blurRadius: Int,
    useCoil: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick: () -> Unit,
    colors: EmissionTheme,
    useSynopsisTitle: Boolean = true
) {
    // The context is read only to build UCommonFunctions. The shortened title is computed on every
    // recomposition, even when useSynopsisTitle is false and it goes unused.
    val context = LocalContext.current

    /**Text Formats**/
    val synopsisTitle = UCommonFunctions(context).ellipsizeMiddle(model.name)

    // The card fills the parent's width, and its height wraps the 190 dp Box, so every card in a
    // list has the same height.
    Card (
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .combinedClickable (
                onClick = { onClickSynopsis() },
                // Keyed on onLongClick, so a new callback replaces the remembered one
                onLongClick = remember(onLongClick) { { onLongClick() } }
            ),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.title
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ){
        // A Box draws its children in declaration order, so the image is painted first and the
        // labels are drawn over it.
        Box(modifier = Modifier
            .height(190.dp)
            .fillMaxWidth()
            .padding(0.dp)
        ) {
            // Crop scaling fills the whole 190 dp area and trims whatever overflows, so images of
            // any aspect ratio keep the card's size.
            AsyncImageView(
                modifier = Modifier.fillMaxSize(),
                blurRadius = blurRadius,
                urlImage = model.imgUrlCdn,
                contentScale = ContentScale.Crop,
                useCoil = useCoil,
                placeholderRes = model.preview
            )

            // The visits view is reused to show model.dayOfWeek as its seens value, with the icon
            // turned off.
            VisitsRectangleView(
                seens = model.dayOfWeek,
                modifier = Modifier.align(Alignment.TopEnd),
                color = colors.textOverImage,
                showIcon = false
            )

            // Anchoring at BottomStart places the kind label directly above the title, both over
            // the lower part of the image.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomStart),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                // The background alpha of 1f makes the label fully opaque over the image.
                KindRectangle(
                    name = model.name,
                    kindAnime = model.kindAnime,
                    backgroundAlpha = 1f,
                    fontSizeSp = 12f,
                    modifier = Modifier,
                    textColor = colors.textOverImage
                )

                // With the default of true, the card shows the shortened title. With false, it
                // shows the full name.
                val cardTitle = if (useSynopsisTitle) { synopsisTitle }
                else { model.name }

                NameRectangle(
                    modifier = Modifier.fillMaxWidth(),
                    name = cardTitle,
                    textAlign = TextAlign.Center,
                    textColor = colors.textOverImage
                )
            }
        }
    }
}
