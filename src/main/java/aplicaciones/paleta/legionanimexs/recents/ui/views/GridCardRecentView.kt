/*
 * Draws one recent-episode entry as a clickable grid card: a 120 dp cover image with a view count,
 * a content-kind badge and an episode label drawn over it, then a centered two-line name.
 * GridCardRecentView builds the card and sends taps to RecentClickAction along with the navigation
 * controller read from the composition. RecentImageOverlay and RecentTitle each draw one part. The
 * view model supplies the blur level, image URL, placeholder, image source choice and view-count
 * formatting, while every color comes from the RecentsTheme passed down.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.core.ui.views.ExtraRectangleView
import aplicaciones.paleta.legionanimexs.core.ui.views.VisitsRectangleView
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.EpisodeLabelBackground

/**
 * The click handler sits on the Column that holds both the image and the name, so a tap anywhere
 * on the card runs the same action.
 */
@Composable
fun GridCardRecentView(colors: RecentsTheme, viewModel: RecentViewModel, model: RecentModel) {
    // The controller is read from the enclosing composition and handed to RecentClickAction, so
    // the tap handler has it without the caller passing it in.
    val controller = LocalNavigationDefault.current

    // The card fills the width of its grid cell and takes its height from its content. Content
    // color defaults to the theme title color.
    Card(modifier = Modifier.fillMaxWidth(1f).wrapContentHeight(), colors = CardDefaults.cardColors(containerColor = colors.card, contentColor = colors.title), elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)) {
        // Contenedor bloque info
        Column(modifier = Modifier
            .fillMaxWidth(1f)
            .clickable(onClick = RecentClickAction(viewModel, model, controller)), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // Contenedor blur imagen
            RecentImageOverlay(colors, viewModel, model)
            // Contenedor nombre del anime
            RecentTitle(colors, model)
        }
    }
}

/* === Estructura de la imagen === */
@Composable
fun RecentImageOverlay(colors: RecentsTheme, viewModel: RecentViewModel, model: RecentModel) {
    // Contenedor blur imagen
    Box(modifier = Modifier
        .height(120.dp)
        .fillMaxWidth(1f)
        .padding(0.dp), contentAlignment = Alignment.TopCenter) {
        // Portada
        AsyncImageView(modifier = Modifier.fillMaxSize(), blurRadius = viewModel.blurLevel.intValue, urlImage = viewModel.getImageUrl(model), contentScale = ContentScale.Fit, placeholderRes = viewModel.getPreviewImageRes(model), useCoil = viewModel.isUsingMalImages())
        // Visitas
        val visits = viewModel.commonFunctions.formatNumberString(model.seens.toString())
        // The Box draws children in order, so this badge is layered over the cover, pinned to the
        // vertical middle of its left edge. The count is turned into its plain number string
        // before formatting.
        VisitsRectangleView(seens = visits, modifier = Modifier.align(Alignment.CenterStart), color = colors.seens)
        // Extra
        ExtraRectangleView(modifier = Modifier.align(Alignment.TopCenter), kindExtra = model.kindContent, titleColor = colors.extra)
        // Ultimo episodio
        Row(Modifier
            .background(color = EpisodeLabelBackground, shape = RectangleShape)
            .padding(2.dp)
            .align(Alignment.BottomCenter), verticalAlignment = Alignment.Bottom) {
            // The label reads "Ep. " followed by the episode value, for example "Ep. 12" for
            // episode 12. Its Row sits at the bottom center of the box on the episode background.
            Text(modifier = Modifier.padding(horizontal = 2.dp), text = "Ep. ${model.episode}", color = colors.seens, fontSize = 14.sp, textAlign = TextAlign.Center)
        }
    }
}

/* === Estructura del titulo === */
@Composable
fun RecentTitle(colors: RecentsTheme, model: RecentModel) {
    // Contenedor nombre del anime
    Row(modifier = Modifier
        .padding(4.dp)
        .fillMaxWidth(1f), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Bottom) {
        // With minLines and maxLines both set to 2, every name takes exactly two lines, so short
        // and long names give cards of the same height. Longer names end in an ellipsis.
        Text(modifier = Modifier.fillMaxWidth(1f), text = model.name, color = colors.title, fontSize = 16.sp, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2, minLines = 2)
    }
}
