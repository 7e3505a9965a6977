/*
 * Draws the row of four action icons for a recent entry: favorite, seen, synopsis and play.
 * IconsRow builds the click callbacks from the view model, the model and the NavController, then
 * hands them to ActionButtons. ActionButtons lays out the icons and animates them from the model's
 * favorite and seen flags. Each icon is drawn through IconButton, which shows either a vector or a
 * drawable resource. The seen toggle is built inside ActionButtons rather than passed in, which is
 * why the view model and model are also passed down.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel

/**
 * Synopsis and play both use RecentClickAction with the same view model, model and controller;
 * only play passes the extra true argument. Favorite uses RecentToggleAction with
 * UPSERT_RECENT_FAVORITE.
 */
@Composable
fun IconsRow(
    colors: RecentsTheme, viewModel: RecentViewModel, model: RecentModel, navController: NavController,
) {
    // The weight(1f) in internalMod is created in this Row's scope but is applied to the children
    // of the inner Row in ActionButtons, so the four buttons there split its width equally.
    Row(
        modifier = Modifier
            .padding(4.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Lógica de botones extraída a una subcomposición
        ActionButtons(
            colors = colors,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            internalMod = Modifier
                .weight(1f)
                .padding(horizontal = 4.dp),
            viewModel = viewModel,
            model = model,
            onClickSynopsis = RecentClickAction(viewModel, model, navController),
            onClickFavorite = RecentToggleAction(viewModel, model, UPSERT_RECENT_FAVORITE),
            onClickPlay = RecentClickAction(viewModel, model, navController, true)
        )
    }
}

/**
 * The box is always a fixed 34 dp square and stays clickable even when nothing is drawn; size sets
 * only the icon's height in dp, and rotation sets its angle in degrees.
 */
@Composable
fun IconButton(
    iconRes: Int? = null,
    contentDescription: String?,
    modifier: Modifier,
    tint: Color,
    onClick: () -> Unit,
    useVector: Boolean = false,
    imageVector: ImageVector? = null,
    size: Float = 30f,
    rotation: Float = 0f
) {
    Box(
        modifier = modifier
            .size(34.dp)
            .clickable { onClick.invoke() },
        contentAlignment = Alignment.Center
    ) {
        // Padding comes after height, so the 2 dp is taken from inside the given height: at size
        // 30 the glyph gets 26 dp.
        val iconModifier = Modifier
            .fillMaxWidth()
            .height(size.dp)
            .padding(2.dp)
            .rotate(rotation)

        // Only the source picked by useVector is read and the other is ignored, so a null in the
        // chosen one leaves an empty but still clickable box.
        if (useVector) {
            imageVector?.let {
                Icon(
                    imageVector = it, contentDescription = contentDescription,
                    modifier = iconModifier, tint = tint
                )
            }
        } else {
            iconRes?.let {
                Icon(
                    painter = painterResource(it), contentDescription = contentDescription,
                    modifier = iconModifier, tint = tint
                )
            }
        }
    }
}

@Composable
fun ActionButtons(
    colors: RecentsTheme,
    modifier: Modifier,
    internalMod: Modifier,
    viewModel: RecentViewModel,
    model: RecentModel,
    onClickSynopsis: () -> Unit,
    onClickFavorite: () -> Unit,
    onClickPlay: () -> Unit
) {
    // Grows the favorite icon from 30 to 32 dp over 200 ms when model.favorite turns true, and
    // shrinks it back when it turns false. Its value is passed as a plain Float and turned back
    // into dp by IconButton.
    val tamanioIcono by animateDpAsState(
        targetValue = if (model.favorite) 32.dp else 30.dp,
        animationSpec = tween(200), label = "animación tamaño"
    )
    // Turns the seen icon from 0 to 180 degrees over 300 ms when model.seen turns true, so a seen
    // entry shows its visibility icon upside down.
    val rotar by animateFloatAsState(
        targetValue = if (model.seen) 180f else 0f,
        animationSpec = tween(300), label = "animación rotar"
    )

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            iconRes = null,
            contentDescription = "Marcar como favorito",
            modifier = internalMod,
            tint = colors.tintIcons,
            onClick = onClickFavorite,
            imageVector = if (model.favorite) Images.favoriteIcon else Icons.Filled.FavoriteBorder,
            useVector = true,
            size = tamanioIcono.value,
        )
        // This click action is built here from viewModel and model with UPSERT_RECENT_SEEN, unlike
        // the other three, which arrive as parameters.
        IconButton(
            iconRes = null,
            contentDescription = "Marcar como visto",
            modifier = internalMod,
            tint = colors.tintIcons,
            onClick = RecentToggleAction(viewModel, model, UPSERT_RECENT_SEEN),
            imageVector = if (model.seen) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
            useVector = true,
            rotation = rotar
        )
        // Drawable icons keep the default size of 30 and no rotation, which matches the favorite
        // icon's resting size.
        IconButton(
            iconRes = R.drawable.ic_view,
            contentDescription = "Ver Sinopsis",
            modifier = internalMod,
            tint = colors.tintIcons,
            onClick = onClickSynopsis
        )
        IconButton(
            iconRes = R.drawable.ic_play,
            contentDescription = "Continuar",
            modifier = internalMod,
            tint = colors.tintIcons,
            onClick = onClickPlay
        )
    }
}
