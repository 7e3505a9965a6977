/*
 * Renders a themed card headed by the txt_see_too string and shows at most the first two entries
 * of the view model's recommendations as AnimeRelatedView rows. Tapping a row hands that entry's
 * id to setAnimeId, so what happens next is decided by the view model rather than by this card.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

@Composable
fun CardAnimeAleatoryView(colors: SynopsisTheme, viewModel: SynopsisViewModel)
{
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
        Column(
            modifier = Modifier.padding(8.dp)
        ) {
            Text(
                text = stringResource(R.string.txt_see_too),
                color = colors.title,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(8.dp)
            )

            // Each row has its own size check: an empty list shows only the heading, a one-element
            // list shows one row, and longer lists are cut to two without ever reading index 2 or
            // beyond.
            if (viewModel.recommendations.value.isNotEmpty())
            {
                val anime = viewModel.recommendations.value[0]
                // Title and image URL are passed as empty strings, so the row skips its title line
                // and relies on the anime's preview resource; the blur radius and busy flag come
                // from the view model.
                AnimeRelatedView(viewModel.blurRadius.intValue, colors, "", anime.name, "",
                    viewModel.isBusy.value, anime.preview) {
                    // The lambda captures this entry, so a tap sends the id of the anime that was
                    // shown in this row.
                    viewModel.setAnimeId(anime.id)
                }
            }
            if (viewModel.recommendations.value.size > 1)
            {
                val anime = viewModel.recommendations.value[1]
                AnimeRelatedView(viewModel.blurRadius.intValue, colors, "", anime.name, "",
                    viewModel.isBusy.value, anime.preview) {
                    viewModel.setAnimeId(anime.id)
                }
            }
        }
    }
}
