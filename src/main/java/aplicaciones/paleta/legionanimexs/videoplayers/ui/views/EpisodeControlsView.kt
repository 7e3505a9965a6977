/*
 * Draws a 48dp-high row of three segments (a previous arrow, a wide episodes button and a next
 * arrow) in a 1:4:1 width ratio, styled from the theme's controls colours. The counts are only
 * compared with zero. When one is not positive, its arrow is replaced by an empty weighted spacer
 * plus a 1dp vertical divider, so the centre button keeps roughly the same width and gets a
 * closing side edge. The view holds no state and passes each click straight to its callback.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersTheme

/**
 * Weighted children share the width left after fixed-size ones. With both arrows and 300dp
 * available, that is 50dp, 200dp and 50dp. With one divider present, the 299dp left over is split
 * in the same 1:4:1 ratio.
 */
@Composable
fun EpisodeControlsView(
    colors: VideoPlayersTheme,
    previousCount: Int,
    nextCount: Int,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit,
    onEpisodesClick: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp).fillMaxWidth().height(48.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A zero or negative count shows the placeholder instead of a button, so there is nothing
        // to click.
        if (previousCount > 0) {
            // Background and border use the same shape, rounded only at the start corners. This
            // gives a half-pill left end whose square right side meets the centre button.
            IconButton(
                onClick = onPreviousClick,
                modifier = Modifier.weight(1f).fillMaxHeight().background(
                    color = colors.controlsBackground,
                    shape = RoundedCornerShape(
                        topStart = 25.dp,
                        bottomStart = 25.dp
                    )
                ).border(
                    width = 1.dp,
                    color = colors.controlsText,
                    shape = RoundedCornerShape(
                        topStart = 25.dp,
                        bottomStart = 25.dp
                    )
                )
            ) {
                // The accessibility label is a fixed literal rather than a string resource.
                Icon(
                    painter = painterResource(id = R.drawable.netflix_left_24dp),
                    contentDescription = "Anterior",
                    tint = colors.controlsText,
                )
            }
        } else {
            // The spacer takes the arrow's weight so the centre button does not widen. The divider
            // supplies the left edge that the centre button lacks, since it draws only its top and
            // bottom lines.
            Box(modifier = Modifier.weight(1f))
            VerticalDivider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = colors.controlsText
            )
        }


        // The modifier paints the background with square corners, and the container colour is
        // transparent so Material's rounded container does not cover it. Zero elevation removes
        // the shadow, so the three segments read as one bar.
        Button(
            onClick = onEpisodesClick,
            modifier = Modifier.weight(4f).fillMaxHeight().background(
                color = colors.controlsBackground,
                shape = RoundedCornerShape(size = 0.dp)
            ).drawBehind {
                // top and bottom edges, continuing the side buttons' border
                drawLine(colors.controlsText, Offset(0f, 0f), Offset(size.width, 0f), 1.dp.toPx())
                // This is the bottom edge, drawn at the full height. Together with the top line it
                // joins the side buttons' borders into one outline.
                drawLine(colors.controlsText, Offset(0f, size.height), Offset(size.width, size.height), 1.dp.toPx())
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = colors.controlsText
            ),
            elevation = ButtonDefaults.elevatedButtonElevation(
                defaultElevation = 0.dp,
            )
        ) {
            // Up to two lines of 18sp text must fit the 48dp row, and anything longer is cut with
            // an ellipsis.
            Text(
                text = stringResource(R.string.episodes_view),
                fontSize = 18.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }


        // This mirrors the previous-arrow branch, with rounding on the end corners instead.
        if (nextCount > 0) {
            IconButton(
                onClick = onNextClick,
                modifier = Modifier.weight(1f).fillMaxHeight().background(
                    color = colors.controlsBackground,
                    shape = RoundedCornerShape(
                        topEnd = 25.dp,
                        bottomEnd = 25.dp
                    )
                ).border(
                    width = 1.dp,
                    color = colors.controlsText,
                    shape = RoundedCornerShape(
                        topEnd = 25.dp,
                        bottomEnd = 25.dp
                    )
                )
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.netflix_right_24dp),
                    contentDescription = "Siguiente",
                    tint = colors.controlsText,
                )
            }
        } else {
            // The divider comes before the spacer, so it sits against the centre button's right
            // side.
            VerticalDivider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = colors.controlsText
            )
            Box(modifier = Modifier.weight(1f))
        }
    }
}
