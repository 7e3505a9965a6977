/*
 * Shows a themed, elevated card with a "Sinopsis" header and a toggle button above the selected
 * anime's synopsis, read from the view model. The text is cut to four lines with an ellipsis until
 * the button expands it. The expanded flag lives only in this composable, so it survives
 * recomposition but resets to collapsed when the card leaves the composition.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

@Composable
fun CardAnimeSynopsisView(model: SynopsisViewModel, colors: SynopsisTheme) {
    // The card starts collapsed. Each button click flips this flag, which recomposes both the
    // arrow icon and the line limit below.
    var isExpanded by remember{mutableStateOf(false)}
    val elevation = CardDefaults.cardElevation(
        defaultElevation = 6.dp
    )
    Card(modifier = Modifier
        .fillMaxWidth()
        .padding(8.dp),
            colors = CardDefaults.cardColors(
                containerColor = colors.card,
                contentColor = colors.text),
            elevation = elevation
    ){
        Column(modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = "Sinopsis", color = colors.title, style = MaterialTheme.typography.h6)
                // The weighted spacer takes all remaining row width, which pushes the toggle
                // button to the right edge.
                Spacer(modifier = Modifier.weight(1f))
                IconButton(
                    onClick = { isExpanded = !isExpanded}) {
                    // The icon shows the next action. While collapsed it is ExpandMore; once
                    // expanded it is ExpandLess.
                    Icon(imageVector = if(isExpanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                        contentDescription = null,
                        tint = colors.infoIcons)
                }
            }
            // A null synopsis becomes an empty string, so Text always gets a non-null value and
            // the card still shows its header.
            val text = model.synopsis.selectedAnime.synopsis ?:""
            // Int.MAX_VALUE acts as no limit. When collapsed, a ten-line synopsis shows four lines
            // and ends in an ellipsis.
            val maxLines = if(isExpanded) Int.MAX_VALUE else 4
            Text(text = text, color = colors.text,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines)
        }
    }
}
