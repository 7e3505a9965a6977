/*
 * Draws one recent-episode entry as an elevated card with a 46 dp thumbnail on the left and the
 * title and episode number on the right. When `kindContent` is 1, an "Extra" tag sits in the
 * top-end corner. Tapping the row hands the model and the current nav controller to the view
 * model. Colours come from `RecentsTheme`, while the image URL, blur, loader choice and
 * placeholder all come from the view model.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.core.ui.views.AsyncImageView
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.secteam

@Composable
fun LinearCardRecentView(colors :RecentsTheme, viewModel :RecentViewModel, model :RecentModel){
    // The controller is read once from the composition local and captured by the click lambda, so
    // navigation uses the controller of the screen that hosts this card.
    val navController = LocalNavigationDefault.current
    val elevated = CardDefaults.cardElevation(defaultElevation =  4.dp)
    Card(modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        border = null,
        elevation = elevated,
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.title
        )
    ){
        // The Box lets the "Extra" tag be drawn after the Row, so it overlays the Row instead of
        // taking layout space.
        Box(modifier = Modifier)
        {
            // IntrinsicSize.Min sizes the row to its children's minimum intrinsic height; both
            // children are fixed at 46 dp, so the row ends up 46 dp tall. The click area is the
            // whole row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .clickable { viewModel.goToEpisodeOrSynopsis(model, navController = navController) },
                horizontalArrangement = Arrangement.SpaceBetween
            )
            {
                RecentThumbnail(viewModel, model, modifier = Modifier.size(46.dp))
                // The thumbnail is measured first, so fillMaxWidth here takes only the width left
                // after its 46 dp. The background shows seen state: `cardSeen` when `model.seen`
                // is true, otherwise the normal card colour.
                RecentInfoColumn(colors, viewModel, model,
                    modifier = Modifier.fillMaxWidth().height(46.dp)
                        .background(if(model.seen) colors.cardSeen else colors.card, RectangleShape)
                        .padding(horizontal = 8.dp))
            }

            // Only the exact value 1 shows the tag; any other value shows nothing.
            if (model.kindContent == 1) {
                Text("Extra",
                    textAlign = TextAlign.End,
                    modifier = Modifier
                        .background(shape = RectangleShape,
                            color = secteam)
                        .padding(start = 2.dp, end = 2.dp, top = 0.dp, bottom = 0.dp)
                        .align(Alignment.TopEnd),
                    color = colors.extra,
                    fontSize = 12.sp)
            }
        }
    }
}

@Composable
fun RecentInfoColumn(colors :RecentsTheme, viewModel :RecentViewModel, model :RecentModel, modifier: Modifier)
{
    Column (
        modifier = modifier, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        // The title is kept to one unwrapped line and cut with an ellipsis, so a long name cannot
        // push the episode line out of the 46 dp height.
        Text(text = model.name,
            modifier = Modifier.fillMaxWidth()
                .wrapContentWidth(Alignment.Start),
            color = colors.title,
            fontSize = 14.sp,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis)

        // For example, episode 12 gives "Episodio 12".
        val epText = "Episodio ${model.episode}"
        Text(epText,
            color = colors.subTitle,
            fontSize = 12.sp)
    }
}

/**
 * Fills the given modifier's box, sized to 46 dp by the caller, with an `AsyncImageView`. The view
 * model supplies the URL, blur radius, loader flag and placeholder resource, all read again on
 * each recomposition.
 */
@Composable
fun RecentThumbnail(viewModel: RecentViewModel, model: RecentModel, modifier: Modifier)
{
    Box(modifier = modifier){
        AsyncImageView(
            modifier = Modifier.fillMaxSize(),
            blurRadius = viewModel.blurLevel.intValue,
            urlImage = viewModel.getImageUrl(model),
            useCoil = viewModel.isUsingMalImages(),
            placeholderRes = viewModel.getPreviewImageRes(model)
        )
    }
}
