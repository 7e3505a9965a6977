/*
 * Renders a card of an anime's airing dates and status, reading every value from the selected
 * anime in the view model's synopsis state. Two rows each split their width between two labeled
 * entries, then an optional full-width next-episode entry follows. The status string drives two
 * choices: a case-insensitive match on "inalizado" marks the title as finished, which reveals the
 * end date and hides the next-episode line. Each entry is drawn by InfoNamesForAnime with a label,
 * a value, an icon and the theme colors.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.material.icons.outlined.TimerOff
import androidx.compose.material.icons.outlined.Update
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import java.text.SimpleDateFormat
import java.util.Date

@Composable
fun CardAnimeDatesView(model: SynopsisViewModel, colors: SynopsisTheme) {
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
            Text(
                text = "Datos", color = colors.title, style = MaterialTheme.typography.body1
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both entries in a row use weight(1F), so each takes half the row width.
                InfoNamesForAnime(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F),
                    text = "Emitido",
                    name = model.synopsis.selectedAnime.startDate,
                    vector = Icons.Outlined.Timer,
                    colors = colors
                )
                // The end date appears only when the status contains "inalizado" in any case, such
                // as "Finalizado". Otherwise, or when endDate is null, "---" is shown.
                InfoNamesForAnime(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F),
                    text = "Finalizado",
                    name = if (model.synopsis.selectedAnime.status.contains("inalizado", true)) model.synopsis.selectedAnime.endDate ?: "---" else "---",
                    vector = Icons.Outlined.TimerOff,
                    colors = colors
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                InfoNamesForAnime(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F),
                    text = "Temporada",
                    name = model.synopsis.selectedAnime.season,
                    vector = Icons.Outlined.DateRange,
                    colors = colors
                )
                InfoNamesForAnime(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F),
                    text = "Estado",
                    name = model.synopsis.selectedAnime.status,
                    vector = Icons.Filled.Timeline,
                    colors = colors
                )
            }
            // This test is the inverse of the end-date test, so finished titles never show this
            // line.
            if (!model.synopsis.selectedAnime.status.contains("inalizado", true)) {
                // A nextEpisodeDateUnix of 0 means no known date and shows "---". The value is in
                // seconds, so multiplying by 1000 gives Date's milliseconds: 86400 becomes
                // 86,400,000. "EEEE" then appends the full weekday name, in the device's default
                // locale and time zone.
                InfoNamesForAnime(
                    text = "Próximo Episodio (aprox.):",
                    name = if (model.synopsis.selectedAnime.nextEpisodeDateUnix != 0L) model.synopsis.selectedAnime.nextEpisodeDate + " ( " + SimpleDateFormat(
                        "EEEE"
                    ).format(
                        Date(model.synopsis.selectedAnime.nextEpisodeDateUnix*1000)
                    ) +
                            " )" else "---",
                    vector = Icons.Outlined.Update,
                    colors = colors
                )
            }
        }
    }
}
