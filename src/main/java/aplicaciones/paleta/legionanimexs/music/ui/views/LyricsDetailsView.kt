/*
 * Renders a scrollable detail screen for one media file: a card of labelled text rows, then a card
 * of play buttons. LyricsDetailsView owns the scroll state and passes the theme, the model and
 * both click callbacks down unchanged, so the child composables hold no state of their own.
 * Optional rows and buttons appear only when their model strings are not blank, so empty or
 * whitespace-only values hide them. Clicks are not handled here; each button just invokes the
 * callback the caller supplied.
 */
package aplicaciones.paleta.legionanimexs.music.ui.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Public
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.music.ui.theme.MusicTheme

/**
 * Builds the screen top to bottom: the details card with the header and info rows, then
 * PlayDataCard. The TV and full-version callbacks are forwarded as they are.
 */
@Composable
fun LyricsDetailsView(
    colors: MusicTheme,
    mediafile: MediaFileModel,
    onTvVersionClick: () -> Unit,
    onFullVersionClick: () -> Unit
) {
    // rememberScrollState keeps the scroll position across recompositions, so a redraw does not
    // jump the view back to the top. Without verticalScroll, long link or name values would be cut
    // off at the bottom of the screen.
    val scrollState = rememberScrollState()
    Column(
        modifier = Modifier
            .background(colors.background)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Details Card
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(5.dp),
            shape = RoundedCornerShape(3.dp),
            colors = CardDefaults.cardColors(
                containerColor = colors.card,
                contentColor = colors.cardText
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // The inner 16dp padding sits inside the card's 5dp outer margin, so the text starts
            // 21dp from the screen edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // File name header
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The header joins file and musicNum with one space, so a file "Opening" with
                    // musicNum 2 shows "Opening 2". weight(1f) lets this single child take the
                    // whole row width, so long names wrap instead of overflowing.
                    Text(
                        text = "${mediafile.file} ${mediafile.musicNum}",
                        color = colors.cardText,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.weight(1f)
                    )
                }

                // Separates the header from the first info row; each info row adds only its own
                // 8dp trailing gap.
                Spacer(modifier = Modifier.height(16.dp))

                // Artist
                InfoRow(colors, Icons.Default.Person, "Artista", mediafile.artistName)

                // Song name
                InfoRow(colors, Icons.AutoMirrored.Filled.InsertDriveFile, "Nombre Canción", mediafile.name)

                // Purchase link
                if (mediafile.whereToBuy.isNotBlank()) {
                    // The artist and song rows above are always drawn, even when their values are
                    // empty. This row is skipped for a blank whereToBuy, so a value of "  " hides
                    // it.
                    InfoRow(colors, Icons.Default.Public, "Lo puedes comprar en:", mediafile.whereToBuy)
                }

                // Read link
                if (mediafile.readLink.isNotBlank()) {
                    // Shows the link as plain text; the row is not clickable.
                    InfoRow(colors, Icons.Default.Language, "Lee las lyrics en:", mediafile.readLink)
                }
            }
        }

        // PlayDataCard
        PlayDataCard(colors, mediafile, onTvVersionClick, onFullVersionClick)
    }
}

/**
 * Lays out one labelled value in two lines: an icon with a bold label, then the value indented
 * beneath it.
 */
@Composable
fun InfoRow(
    colors: MusicTheme,
    icon: ImageVector,
    label: String,
    value: String
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // contentDescription is null because the icon is decorative; the label text next to it
            // carries the meaning.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = colors.icons
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = label,
                color = colors.cardText,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold
            )
        }
        // A start padding of 26dp equals the 18dp icon plus the 8dp spacer, so the value lines up
        // under the label text rather than under the icon.
        Text(
            text = value,
            color = colors.cardSubtitle,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(start = 26.dp, top = 4.dp)
        )
        // The trailing gap also follows the last row, adding 8dp above the card's bottom padding.
        Spacer(modifier = Modifier.height(8.dp))
    }
}

/**
 * Draws up to two buttons in one row. Each button has weight 1f, so a lone button fills the row
 * and two buttons split it evenly. If neither button shows, the card is still drawn with an empty
 * row.
 */
@Composable
fun PlayDataCard(
    colors: MusicTheme,
    mediafile: MediaFileModel,
    onTvVersionClick: () -> Unit,
    onFullVersionClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(5.dp),
        shape = RoundedCornerShape(3.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.cardText
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // TV Version
            if (mediafile.watchLinkTvSize.isNotBlank() || mediafile.dwnLinkTvSize.isNotBlank()) {
                // The TV button shows when either the watch link or the download link is present.
                // Which link to use is left to onTvVersionClick.
                ClickableIconLabel(
                    colors = colors,
                    modifier = Modifier.weight(1f),
                    icon = Icons.Default.LiveTv,
                    label = "Versión TV",
                    onClick = onTvVersionClick
                )
            }

            // Full Version
            if (mediafile.watchLinkFull.isNotBlank() || mediafile.dwnLinkFull.isNotBlank()) {
                // The same either-link rule applies to the full version, using its own pair of
                // fields.
                ClickableIconLabel(
                    colors = colors,
                    modifier = Modifier.weight(1f),
                    icon = Icons.Default.PlayArrow,
                    label = "Versión Full",
                    onClick = onFullVersionClick
                )
            }
        }
    }
}

/**
 * Makes the whole icon-and-label column one tap target that calls onClick.
 */
@Composable
fun ClickableIconLabel(
    colors: MusicTheme,
    modifier: Modifier,
    icon: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    // clip comes before clickable so the ripple stays inside the rounded shape. The padding comes
    // after it, so the padded area also responds to taps.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable { onClick() } // Hacemos todo el Column clickeable
            .padding(vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Here the label doubles as the icon's contentDescription, because this icon is the
        // button's main visual.
        Icon(
            imageVector = icon,
            contentDescription = label,
            tint = colors.icons
        )
        Text(
            text = label,
            color = colors.cardSubtitle,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
