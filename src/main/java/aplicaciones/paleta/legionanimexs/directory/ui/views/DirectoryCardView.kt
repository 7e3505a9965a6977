/*
 * Renders one directory entry as a tappable Card, where a tap calls onClickSynopsis and a long
 * press calls onLongClick. Inside, a Box stacks a cropped cover image with overlays drawn on top
 * of it: a visits badge at the top end, an extra-content badge at the top start, and the kind and
 * title labels along the bottom. Every card and text color comes from the DirectoryTheme passed
 * in.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.views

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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.ExtraRectangleView
import aplicaciones.paleta.legionanimexs.core.ui.views.KindRectangle
import aplicaciones.paleta.legionanimexs.core.ui.views.NameRectangle
import aplicaciones.paleta.legionanimexs.core.ui.views.VisitsRectangleView
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.directory.ui.model.DirectoryModel
import aplicaciones.paleta.legionanimexs.directory.ui.theme.DirectoryTheme

@Composable
fun DirectoryCardView(
    model: DirectoryModel,
    blurRadius: Int,
    useCoil: Boolean,
    onClickSynopsis: () -> Unit,
    onLongClick: () -> Unit,
    colors: DirectoryTheme,
) {

    // LocalContext is a composition local, so this read must stay inside the composable body; the
    // context is only used to build UCommonFunctions.
    val context = LocalContext.current
    val commonFunctions = UCommonFunctions( context )
    // Only the title row receives this shortened name; KindRectangle below is still given the full
    // model.name.
    val newCardTitle = commonFunctions.ellipsizeMiddle( model.name )
    val cardElevation = CardDefaults.cardElevation( defaultElevation = 4.dp )

    // Both gestures are attached to the whole card, so a touch on any badge or label reaches the
    // same two handlers.
    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().combinedClickable(
            onClick = onClickSynopsis,
            onLongClick = onLongClick
        ), colors = CardDefaults.cardColors(
                containerColor = colors.card,
                contentColor = colors.textOverImage
        ), elevation = cardElevation
    ) {
        // The fixed 190dp width is applied first, so the later fillMaxWidth can only fill those
        // 190dp and the box stays 190dp wide whenever the card allows it.
        Box( modifier = Modifier
            .width(190.dp)
            .fillMaxWidth()
            .padding(0.dp),
            contentAlignment = Alignment.TopStart
        ){

            // Box draws its children in declaration order, so the image must stay first; moving it
            // below the badges would paint it over them. model.preview is passed as the
            // placeholder resource alongside the image URL.
            AsyncImageView( urlImage= model.imgUrlCdn, blurRadius= blurRadius, useCoil= useCoil,
                placeholderRes = model.preview, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize() )

            VisitsRectangleView( seens= model.seens,
                color = colors.textOverImage,
                modifier = Modifier.align( Alignment.TopEnd ) )

            ExtraRectangleView( kindExtra = model.kindContent,
                titleColor = colors.textOverImage,
                modifier = Modifier.align( Alignment.TopStart) )

            // Anchored to the bottom start, this column stacks the kind label above the title over
            // the lower edge of the image.
            Column( modifier = Modifier.fillMaxWidth().align( Alignment.BottomStart),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ){

                KindRectangle( model.name, model.kindAnime,
                    backgroundAlpha = 1f,
                    fontSizeSp = 12f,
                    modifier = Modifier,
                    textColor = colors.textOverImage)

                NameRectangle(
                    name = newCardTitle,
                    textColor = colors.textOverImage,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth() )
            }
        }
    }
}
