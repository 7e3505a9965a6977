/*
 * Renders one saved-video row with the video's name and, when shown, its location on the left, and
 * play and delete buttons on the right that only invoke the caller's callbacks.
 */
package aplicaciones.paleta.legionanimexs.myvideos.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.myvideos.model.MyVideo
import aplicaciones.paleta.legionanimexs.myvideos.ui.theme.MyVideosTheme

@Composable
fun VideoItemView(colors: MyVideosTheme, videoPath: MyVideo, onDelete: () -> Unit, onPlay: () -> Unit) {
    // Prefers realPath and falls back to path only when realPath is empty, so a video with no
    // realPath shows its path instead.
    val pathToShow = if (videoPath.realPath.isNotEmpty()) { videoPath.realPath } else { videoPath.path }
    // The first padding spaces the rows apart, the background is drawn after it, and the second
    // padding insets the content inside the card color.
    Row(modifier = Modifier.fillMaxWidth().padding(8.dp)
        .background(colors.card, RectangleShape)
        .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all the width left after the two icon buttons, so long
        // paths do not push the buttons off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(videoPath.name, color = colors.text)
            // Locations containing "android.provider" are hidden, leaving only the name.
            if (!pathToShow.contains("android.provider")) {
                Text(pathToShow, fontSize = 10.sp)
            }
        }
        IconButton(onClick = onPlay) { Icon(Icons.Filled.PlayArrow, contentDescription = "Reproducir", tint = colors.icons) }
        IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, contentDescription = "Eliminar", tint = colors.icons) }
    }
}
