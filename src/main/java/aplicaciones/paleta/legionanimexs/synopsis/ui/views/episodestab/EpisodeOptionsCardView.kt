/*
 * Shows a full-width card with two evenly spaced buttons; each calls markAllEpisodes on the view
 * model with its own status string, "Visto" or "No Visto".
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

/**
 * First card of the episodes tab: marks every episode as seen or as not seen.
 */
@Composable
fun EpisodeOptionsCardView(colors: SynopsisTheme, viewModel: SynopsisViewModel) {
    // The padding is 8 dp at the sides and 4 dp above and below, so two such cards stacked one
    // after the other sit 8 dp apart.
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        colors = CardDefaults.cardColors(containerColor = colors.card, contentColor = colors.title)
    ) {
        // SpaceEvenly leaves equal gaps before, between and after the two buttons.
        Row(
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Both buttons share one colors object, so they always look alike.
            val buttonColors = ButtonDefaults.buttonColors(containerColor = colors.button, contentColor = colors.buttonText)
            // The status goes over as a string literal, not as the Boolean that
            // onMarkAllAsRequested takes.
            Button(onClick = { viewModel.markAllEpisodes("Visto") }, colors = buttonColors) {
                Text("Marcar todos como vistos")
            }
            Button(onClick = { viewModel.markAllEpisodes("No Visto") }, colors = buttonColors) {
                Text("Marcar todos como no vistos")
            }
        }
    }
}
