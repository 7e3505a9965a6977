/*
 * Draws a bar that sits above a list of providers: a row of icon buttons that pass taps to
 * callbacks from the caller, and under it a centered line giving the number of provider options.
 * It keeps no state of its own. `visible` only chooses which eye icon is shown. `count` decides
 * whether the report and download buttons appear and supplies the number in the text. The caller's
 * lambdas hold all the behavior, and `colors` sets the bar's fill and the tint of every icon and
 * the text.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.filled.CloudDownload
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images
import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersTheme

/**
 * Every button calls its own callback with no arguments. The function never changes `visible` or
 * `count`, so the caller has to recompose with new values after a tap, for example to flip the eye
 * icon after `onSeenClick`.
 */
@Composable
fun ProvidersQtyRow(
    colors: VideoPlayersTheme,
    visible: Boolean,
    count: Int,
    onRefreshClick: () -> Unit,
    onChatClick: () -> Unit,
    onReportClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onHelpClick: () -> Unit,
    onSeenClick: () -> Unit
){
    // The gradient runs from `startColor` at the top-left to this orange at the far end. Both
    // colors come from app resources, so a theme or configuration change can alter them.
    val targetColor = colorResource(id = R.color.orangeAccent)
    val startColor = colorResource(id = R.color.greenAccent)
    // The padding modifiers come before the backgrounds, so the 16 dp and 8 dp gaps stay unpainted
    // and act as outer margins. Compose paints the two backgrounds in order, so the
    // `barBackground` fill lies over the gradient. The gradient shows only where that color is
    // partly transparent. The gradient ends at the fixed point (1000, 1000) px, so a bar smaller
    // than that never reaches the full orange.
    Row(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .padding(horizontal = 8.dp)
            .fillMaxWidth()
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(startColor, targetColor),
                    start = Offset(0f, 0f),
                    end = Offset(1000f, 1000f)
                )
            )
            .background(
                color = colors.barBackground, shape = RectangleShape
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ){
        // Stacks the button row above the count text, and both fill the bar's full width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
        ) {
            // SpaceAround gives each button equal space on both sides. There are four buttons when
            // `count` is 0 or less and six otherwise, so the gaps widen when report and download
            // are hidden.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceAround
            ){
                IconButton(onClick = {onChatClick()}) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Chat,
                        contentDescription = "Chat Icon",
                        modifier = Modifier
                            .weight(1f)
                            .size(24.dp),
                        tint = colors.barIcon
                    )
                }
                // Report and download appear only when there is at least one provider. With
                // `count` = 0 the row shows just chat, eye, help and refresh.
                if (count > 0){
                    IconButton(onClick = {onReportClick()}) {
                        Icon(
                            imageVector = Icons.Filled.Flag,
                            contentDescription = "Report Icon",
                            modifier = Modifier
                                .weight(1f)
                                .size(24.dp),
                            tint = colors.barIcon
                        )
                    }
                    IconButton(onClick = {onDownloadClick()}) {
                        Icon(
                            imageVector = Icons.Filled.CloudDownload,
                            contentDescription = "Download Icon",
                            modifier = Modifier
                                .weight(1f)
                                .size(24.dp),
                            tint = colors.barIcon
                        )
                    }
                }

                // The icon is `Visibility` when `visible` is true and `VisibilityOff` when it is
                // false.
                IconButton(onClick = {onSeenClick()}) {
                    Icon(
                        imageVector = if (visible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff,
                        contentDescription = "Visibility Off Icon",
                        modifier = Modifier
                            .weight(1f)
                            .size(24.dp),
                        tint = colors.barIcon
                    )
                }
                IconButton(onClick = {onHelpClick()}) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Help,
                        contentDescription = "Help Icon",
                        modifier = Modifier
                            .weight(1f)
                            .size(24.dp),
                        tint = colors.barIcon
                    )
                }
                // Unlike the other buttons, this icon comes from the project's `Images` holder and
                // not from the material icon set.
                IconButton(onClick = {onRefreshClick()}) {
                    Icon(
                        imageVector = Images.refreshIcon,
                        contentDescription = "Refresh Icon",
                        modifier = Modifier
                            .weight(1f)
                            .size(24.dp),
                        tint = colors.barIcon
                    )
                }
            }
            // `count` is placed into the sentence as it is, without plural handling or a bound
            // check, so 0 gives "Elija 1 de las 0 opciones (Proveedor):".
            Text(
                text = "Elija 1 de las $count opciones (Proveedor):",
                modifier = Modifier.fillMaxWidth(),
                color = colors.barIcon,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
        }
    }
}
