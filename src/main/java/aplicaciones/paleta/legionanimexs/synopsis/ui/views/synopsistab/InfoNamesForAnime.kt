/*
 * Draws one labelled info row: a tinted icon, then a bold label stacked over its value. All
 * colours come from the SynopsisTheme that is passed in. The caller's modifier is extended rather
 * than replaced, so the row can be sized or weighted from outside.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme

@Composable
fun InfoNamesForAnime(modifier: Modifier = Modifier,
                      text: String,
                      name: String,
                      vector: ImageVector,
                      colors: SynopsisTheme) {
    // The padding is chained after the caller's modifier, so anything the caller sets wraps around
    // this 4dp horizontal and 8dp vertical inset.
    Row(modifier = modifier.padding(horizontal = 4.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        Icon(imageVector = vector, contentDescription ="icon",
        modifier = Modifier.padding(end = 4.dp),
            tint = colors.infoIcons)
        // This 8dp gap adds to the icon's 4dp end padding, which leaves 12dp between the icon and
        // the text column.
        Spacer(modifier = Modifier.size(8.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The bold text argument is the heading. The name argument below it is the value,
            // drawn in the description colour.
            Text(text = text, color = colors.text,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle2)
            Text(text = name, color = colors.description)
        }
    }
}
