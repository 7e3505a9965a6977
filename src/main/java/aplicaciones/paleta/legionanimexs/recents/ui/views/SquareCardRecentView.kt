/*
 * Renders one recent-episode entry as a full-width elevated card in which a single clickable row
 * passes the model and the current nav controller to the view model for navigation. The row holds
 * the fixed-width image box built by SquareCardContent, followed by IconsRow, which also receives
 * the nav controller. The image box stacks the cover image, a view-count badge, an optional
 * "Extra" tag and a title strip, in that order, so each later child paints over the earlier ones.
 * Colors come from the passed theme, while the image URL, placeholder, blur and loader choice all
 * come from the view model.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.ExtraBackground
import aplicaciones.paleta.legionanimexs.ui.theme.OverlayBackground

@Composable
fun SquareCardRecentView(colors: RecentsTheme, viewModel: RecentViewModel,model: RecentModel){
    // Read here during composition because a composition local cannot be read inside the
    // non-composable click lambda below.
    val navController = LocalNavigationDefault.current
    val cardElevation : CardElevation = CardDefaults.cardElevation(
        defaultElevation = 6.dp,
    )
    val cardColors = CardDefaults.cardColors(
        containerColor = colors.card,
        contentColor = colors.title
    )
    Card(
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(bottom = 0.dp)
            .wrapContentHeight(),
        colors = cardColors,
        elevation = cardElevation
    ) {
        Column (
            modifier = Modifier.padding(0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ){
            // IntrinsicSize.Min gives the row the tallest child's minimum intrinsic height, so the
            // image box and the icons share one height.
            Row (
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(IntrinsicSize.Min)
                    .clickable {
                        // The view model decides from the model whether to open the episode or the
                        // synopsis.
                        viewModel.goToEpisodeOrSynopsis(model, navController)
                    }
                ,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ){
                SquareCardContent(colors, viewModel, model)
                IconsRow(colors, viewModel, model, navController)
            }
        }
    }
}

@Composable
fun SquareCardContent(colors: RecentsTheme, viewModel: RecentViewModel,model: RecentModel) {
    // The exact 150dp width is applied first, so the later fillMaxWidth can only fill those 150dp
    // and never widens the box.
    Box(
        modifier = Modifier
            .width(150.dp)
            .fillMaxWidth(1f)
            .padding(top = 0.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // Because blurRadius is read from a State's intValue, a change to the blur level
        // recomposes the image. The loader is chosen by the view model's isUsingMalImages flag.
        AsyncImageView(
            modifier = Modifier.fillMaxSize(),
            blurRadius = viewModel.blurLevel.intValue,
            urlImage = viewModel.getImageUrl(model),
            contentScale = ContentScale.Fit,
            placeholderRes = viewModel.getPreviewImageRes(model),
            useCoil = viewModel.isUsingMalImages(),
        )
        // The badge is aligned to CenterStart, so it sits at the vertical middle of the image's
        // left edge over a translucent background.
        Row (
            modifier = Modifier
                .background(
                    OverlayBackground, RectangleShape
                )
                .padding(2.dp)
                .align(Alignment.CenterStart),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.Start
        ){
            Icon(imageVector = Icons.Filled.Visibility,
                contentDescription = null,
                tint = colors.seens)
            Text(
                modifier = Modifier
                    .padding(start = 2.dp, end = 2.dp),
                text = viewModel.commonFunctions.formatNumberString("${model.seens}"),
                fontSize = 10.sp,
                textAlign = TextAlign.End,
                color = colors.seens
            )
        }
        // The tag appears only when kindContent equals 1; any other value draws nothing here.
        if(model.kindContent == 1){
            Text(
                modifier = Modifier
                    .padding(start = 0.dp, bottom = 0.dp, top = 0.dp)
                    .background(
                        ExtraBackground, RectangleShape
                    )
                    .padding(2.dp)
                    .align(Alignment.TopCenter),
                text = "Extra",
                fontSize = 12.sp,
                textAlign = TextAlign.End,
                color = colors.extra
            )
        }
        // The text reads the name, " Episodio " and the episode number, so a name "A" with episode
        // 3 shows "A Episodio 3". The background comes before fillMaxWidth, so the strip spans the
        // full box width, while wrapContentWidth(End) measures the text at its own width and pins
        // it to the right edge at the bottom of the box.
        Text(
            text = "${model.name} Episodio ${model.episode}",
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            color = colors.seens,
            modifier = Modifier
                .background(
                    OverlayBackground, RectangleShape
                )
                .fillMaxWidth(1f)
                .wrapContentWidth(Alignment.End)
                .align(Alignment.BottomEnd)
        )
    }
}
