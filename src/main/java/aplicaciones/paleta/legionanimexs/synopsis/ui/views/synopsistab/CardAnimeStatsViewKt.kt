package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

/**
 * Shows three stats side by side in one row. Each stat puts its value above its label.
 */
@Composable
fun CardAnimeStatsView(model: SynopsisViewModel, colors: SynopsisTheme) {
    val elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colors.card,
            contentColor = colors.text
        ),
        elevation = elevation
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.f,
            verticalAlignment = Alignment.Companion.k
        ) {
            // Visits and popularity are turned into text with toString(). Duration is passed
            // through unchanged, so it is already a String.
            AnimeStatRow(colors, "Visitas", model.synopsisModel.selectedAnime.visits.toString())
            AnimeStatRow(
                colors,
                stringResource(R.string.anime_popularity),
                model.synopsisModel.selectedAnime.popularity.toString()
            )
            AnimeStatRow(colors, "Duración", model.synopsisModel.selectedAnime.duration)
        }
    }
}

/**
 * The text styles come from the androidx.compose.material MaterialTheme, not the material3 one
 * used by the cards.
 */
@Composable
fun AnimeStatRow(colors: SynopsisTheme, label: String, value: String) {
    Column(
        verticalArrangement = Arrangement.c,
        horizontalAlignment = Alignment.Companion.o
    ) {
        // The value uses the title colour and the label below it uses the subtitle colour, so the
        // number stands out.
        Text(
            text = value,
            color = colors.title,
            style = MaterialTheme.typography.f
        )
        Text(
            text = label,
            color = colors.subtitle,
            style = MaterialTheme.typography.l
        )
    }
}
