/*
 * Draws one media entry as a themed card row: an icon picked from the entry's kindFile, then its
 * title and a one-line subtitle. The icon button and the text column both call the same onClick,
 * so tapping either one runs the same action. Card, text and icon colors come from the MusicTheme
 * passed in, while text styles come from MaterialTheme.typography, so a caller changes colors only
 * through that theme object.
 */
package aplicaciones.paleta.legionanimexs.music.ui.views

import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.music.ui.theme.MusicTheme

/**
 * Stateless: it shows only what mediafile holds and keeps no state of its own, so it redraws
 * whenever the caller passes a new model or theme.
 */
@Composable
fun MediaFileItem(
    colors: MusicTheme,
    mediafile: MediaFileModel,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(0.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.cardText,
        ),
        shape = RoundedCornerShape(8.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // Vertical centering keeps the 40dp icon lined up with the two-line text column; the row's
        // own padding sets the gap between its content and the card edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Espacio inicial hacia el lyric
            Spacer(modifier = Modifier.width((16.dp)))
            // The icon gets its own click target with the same onClick as the text column, so both
            // areas do the same thing.
            IconButton(onClick = onClick){
                // Branches are checked in order: any kindFile of 1 or less (0, 1 or negative) and
                // 2 both give the music note, 4 gives the video camera, and anything else, such as
                // 3 or 5, falls through to the generic file icon.
                val icon = when{
                    mediafile.kindFile <= 1 -> Icons.Filled.MusicNote
                    mediafile.kindFile == 4 -> Icons.Filled.Videocam
                    mediafile.kindFile == 2 -> Icons.Filled.MusicNote
                    else -> Icons.AutoMirrored.Filled.InsertDriveFile
                }
                // The icon is set to 40dp, clipped to a circle and tinted with the theme's icon
                // color, so it follows the theme rather than its default tint.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape),
                    tint = colors.icons
                )

            }

            // Espacio hacia el lyric
            Spacer(modifier = Modifier.width((16.dp)))

            // Columna para título y subtítulo
            Column(
                modifier = Modifier.weight(1f).clickable { onClick() }
            ){
                // The title has no line limit, so a long title wraps and makes the card taller.
                Text(
                    text = mediafile.title,
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.cardText
                )
                // The subtitle is held to one unwrapped line and cut with an ellipsis, so a long
                // subtitle never changes the card's height.
                Text(
                    text = mediafile.subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.cardSubtitle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    softWrap = false
                )
            }
            // Espacio final hacia el lyric
            Spacer(modifier = Modifier.width((16.dp)))
        }
    }

}
