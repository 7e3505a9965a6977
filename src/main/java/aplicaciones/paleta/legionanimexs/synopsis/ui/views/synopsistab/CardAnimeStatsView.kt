/*
 * Shows three figures for the selected anime side by side in an elevated card: views, popularity
 * and duration. CardAnimeStatsView builds the card and an evenly spaced Row, and passes each
 * figure to AnimeStatRow, which stacks the value above its label. The card comes from Material 3,
 * while the text and typography (h6, caption) come from the Material 2 theme.
 */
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
        // SpaceEvenly puts equal gaps before, between and after the three columns. Padding is
        // vertical only, so the Row keeps the full card width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The "Visitas" and "Duración" labels are literal text, while the popularity label
            // comes from a string resource.
            AnimeStatRow(colors, "Visitas", model.synopsis.selectedAnime.seens)
            // rating goes through toString() because AnimeStatRow takes only Strings. seens and
            // duration are passed as they are.
            AnimeStatRow(
                colors,
                stringResource(R.string.anime_popularity),
                model.synopsis.selectedAnime.rating.toString()
            )
            AnimeStatRow(colors, "Duración", model.synopsis.selectedAnime.duration)
        }
    }
}

/**
 * Draws one stat as a centered column with the value on top, in title color and a larger style,
 * and the label below, in description color as a caption.
 */
@Composable
fun AnimeStatRow(colors: SynopsisTheme, label: String, value: String) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = value,
            color = colors.title,
            style = MaterialTheme.typography.h6
        )
        Text(
            text = label,
            color = colors.description,
            style = MaterialTheme.typography.caption
        )
    }
}
