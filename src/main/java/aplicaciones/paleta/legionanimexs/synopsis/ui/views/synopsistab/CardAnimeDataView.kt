/*
 * Renders the synopsis card for the anime held in model.synopsis.selectedAnime, reading each value
 * from the view model and sending each user action back to it. CardAnimeDataView lays out a header
 * row (name, stars, rating badge, edit and refresh buttons), the name and studio rows, and a row
 * of toggle buttons, each built by ImagesDataInfo. ImagesDataInfo draws an icon that swaps and
 * grows with a boolean flag. When KindDevice.isTablet is set, it also adds a focus highlight and
 * Enter-key handling so the toggles work with a remote. The only state kept here is focus and the
 * size animation, so the toggles change only after the view model updates the selected anime.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Comment
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.automirrored.filled.Label
import androidx.compose.material.icons.automirrored.outlined.Label
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.PauseCircleOutline
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

/**
 * The card reads selectedAnime on each composition, so the toggles and rating show whatever it
 * holds at that moment; colors supplies every tint except the stars and the white rating text.
 */
@Composable
fun CardAnimeDataView(
    colors: SynopsisTheme,
    model: SynopsisViewModel
) {

    // Read here because a CompositionLocal can only be read during composition, not inside the
    // click lambda that later passes it to navigateToComments.
    val context = LocalContext.current

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.text
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = model.synopsis.selectedAnime.name,
                    color = colors.title,
                    style = MaterialTheme.typography.titleLarge
                )

                // The weighted spacer takes all free width, which pushes the stars, badge and
                // buttons to the right edge after the title.
                Spacer(modifier = Modifier.weight(1f))
                val rating = model.synopsis.selectedAnime.rating

                // Draws one star per rating point: a rating of 3 gives three stars, and a rating
                // of 0 or below draws none, while the badge below still shows the number.
                repeat(rating) {
                    Icon(
                        imageVector = Icons.Default.Star,
                        contentDescription = null,
                        tint = colorResource(R.color.yellow)
                    )
                }

                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = rating.toString(),
                    color = Color.White,
                    modifier = Modifier
                        .background(colors.ratingBar, RoundedCornerShape(5.dp))
                        .padding(horizontal = 5.dp)
                )
                Spacer(modifier = Modifier.width(4.dp))
                // Only flags the rating as busy in the view model; this card has no rating editor
                // of its own.
                IconButton(
                    onClick = {
                        model.setRatingBusy(true)
                    }) {
                    Icon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Edit",
                        tint = colors.activeIcons
                    )
                }

                // Reloads the details for the current anime id; the two boolean arguments are
                // passed through unchanged to loadAnimeDetails.
                IconButton(
                    onClick = {
                        model.loadAnimeDetails(model.synopsis.selectedAnime.id, true, false)
                    }) {
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = "Refresh",
                        tint = colors.activeIcons
                    )
                }
            }

            // Nombre
            InfoNamesForAnime(
                text = "Nombre",
                name = model.synopsis.selectedAnime.name,
                vector = Icons.Default.Home,
                colors = colors
            )

            // takeUnless turns a null, empty or whitespace-only name into null, so the row is
            // skipped entirely rather than shown with a blank value; the Japanese title below
            // follows the same rule.
            model.synopsis.selectedAnime.alternativeName.takeUnless {
                it.isNullOrBlank()
            }?.let { nameText ->
                InfoNamesForAnime(
                    text = "Nombre Alternativo:",
                    name = nameText,
                    vector = Icons.AutoMirrored.Filled.InsertDriveFile,
                    colors = colors
                )
            }

            model.synopsis.selectedAnime.japaneseName.takeUnless {
                it.isNullOrBlank()
            }?.let { nameText ->
                InfoNamesForAnime(
                    text = "Título japonés:",
                    name = nameText,
                    vector = Icons.Default.Description,
                    colors = colors
                )
            }

            // The studios row is left out when the list is empty, so no label appears without
            // entries.
            if (model.synopsis.selectedAnime.listOfStudios.isNotEmpty()) {
                StudiosRow(
                    Modifier,
                    model,
                    model.synopsis.selectedAnime.listOfStudios,
                    Icons.Default.LiveTv,
                    colors
                )
            }

            Divider(color = colors.divider)

            // Each toggle passes a numeric code to toggleListStatus: 1 for favorite, 2 for follow,
            // 4 for finished and 3 for watch-after. The on-screen order is not the numeric order,
            // so check a new button's code against toggleListStatus rather than its position.
            Row(
                horizontalArrangement = Arrangement.SpaceEvenly,
                modifier = Modifier.fillMaxWidth()
            ) {
                ImagesDataInfo(
                    colors = colors,
                    condition = model.synopsis.selectedAnime.favorite,
                    iconOn = Images.favoriteIcon,
                    unselectedIcon = Icons.Default.FavoriteBorder
                ) {
                    model.toggleListStatus(1)
                }
                ImagesDataInfo(
                    colors = colors,
                    condition = model.synopsis.selectedAnime.follow,
                    iconOn = Icons.AutoMirrored.Filled.Label,
                    unselectedIcon = Icons.AutoMirrored.Outlined.Label
                ) {
                    model.toggleListStatus(2)
                }

                ImagesDataInfo(
                    colors = colors,
                    condition = model.synopsis.selectedAnime.finished,
                    iconOn = Icons.Default.Check,
                    unselectedIcon = Icons.Outlined.PauseCircleOutline
                ) {
                    model.toggleListStatus(4)
                }
                ImagesDataInfo(
                    colors = colors,
                    condition = model.synopsis.selectedAnime.watchAfter,
                    iconOn = Icons.Default.Bookmark,
                    unselectedIcon = Icons.Outlined.BookmarkBorder
                ) {
                    model.toggleListStatus(3)
                }

                // The comments button appears only while getRegionValid returns true; otherwise
                // the row holds four buttons, still spaced evenly.
                if (model.getRegionValid()) {
                    // condition is fixed at true, so this button always shows iconOn at the
                    // enlarged 32 dp size and ChatBubble is never drawn.
                    ImagesDataInfo(
                        colors = colors,
                        condition = true,
                        iconOn = if (KindDevice.isTablet) Icons.Filled.ChatBubbleOutline
                        else Icons.AutoMirrored.Filled.Comment,
                        unselectedIcon = Icons.Filled.ChatBubble
                    ) {
                        model.navigateToComments(context)
                    }
                }
            }
        }
    }
}

/**
 * condition picks both the icon and its target size; onClickFavAndMore runs on a button click and,
 * when isTablet is set, also on an Enter key release.
 */
@Composable
fun ImagesDataInfo(
    colors: SynopsisTheme,
    condition: Boolean,
    iconOn: ImageVector,
    unselectedIcon: ImageVector,
    onClickFavAndMore: () -> Unit
) {
    // Remembered so the same source survives recomposition; focusable and collectIsFocusedAsState
    // must share this instance, or isFocused would never change.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    val isTV = KindDevice.isTablet
    // The highlight applies only when isTablet and focus both hold; without focus the background
    // is transparent and the icon keeps colors.activeIcons.
    val buttonColor = if (isTV && isFocused) colorResource(R.color.blue_200)
    else Color.Transparent
    val iconColor = if (isTV && isFocused) Color.White
    else colors.activeIcons

    val isPressed = condition
    // Selected icons target 32 dp and unselected ones 30 dp; animateDpAsState eases between the
    // two over 200 ms whenever condition flips.
    val scaleSize = if (isPressed) 32.dp else 30.dp

    val animatedSize by animateDpAsState(
        targetValue = scaleSize,
        animationSpec = tween(200), label = "animación tamaño"
    )

    // On TV the button is focusable and reacts to the Enter key being released
    val modifier = if (isTV) {
        // clip comes before background so the rectangular fill is cut to a circle; focusable uses
        // the shared interactionSource so focus changes drive buttonColor and iconColor.
        Modifier
            .clip(CircleShape)
            .background(buttonColor, RectangleShape)
            .focusable(interactionSource = interactionSource)
            .onKeyEvent {
            // Only an Enter key-up consumes the event by returning true; key-downs and all other
            // keys return false, so they keep propagating to the rest of the hierarchy.
            if (it.key == Key.Enter && it.type == KeyEventType.KeyUp) {
                    onClickFavAndMore()
                    true
                } else false
            }
    } else {
        // Other devices get no extra modifier, so the button relies on IconButton's own click
        // handling.
        Modifier
    }
    IconButton(
        onClick = { onClickFavAndMore() },
        modifier = modifier
    ) {
        // The icon, not the button, carries the animated size, so the tap target keeps
        // IconButton's default size while the glyph grows.
        Icon(
            imageVector = if (condition) iconOn else unselectedIcon,
            contentDescription = null,
            modifier = Modifier.size(animatedSize),
            tint = iconColor
        )
    }
}
