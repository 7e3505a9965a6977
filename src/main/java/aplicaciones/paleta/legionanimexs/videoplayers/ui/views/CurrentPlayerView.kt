/*
 * Draws one tappable row that shows a player name with a play icon at its right end, then a thin
 * divider line below it. Every color comes from the VideoPlayersTheme passed in. Tapping anywhere
 * inside the row calls onClick.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.videoplayers.ui.theme.VideoPlayersTheme

@Composable
fun CurrentPlayerView(
    colors: VideoPlayersTheme,
    playerName: String,
    onClick: () -> Unit
) {
    // The modifier order decides layout and touch area. The outer 8 dp padding comes before
    // clickable, so that margin does not react to taps. The 16/12 dp padding comes after
    // background, so it spaces the content inside the rounded, colored area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .clickable { onClick() }
            .background(colors.controlsBackground, shape = RoundedCornerShape(5.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the width the icon does not use, so the icon stays pinned
        // at the right end even when the name is short or long.
        Text(
            text = playerName,
            color = colors.texts,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.body1
        )

        Icon(
            imageVector = Icons.Filled.PlayArrow,
            contentDescription = "Play",
            tint = colors.tintIcons,
            modifier = Modifier.size(24.dp)
        )
    }

    // The divider is emitted after the Row as a sibling, so the caller's layout places it. Its 8
    // dp horizontal padding matches the row's outer margin.
    Divider(
        color = colors.divider,
        modifier = Modifier.padding(horizontal = 8.dp)
    )
}
