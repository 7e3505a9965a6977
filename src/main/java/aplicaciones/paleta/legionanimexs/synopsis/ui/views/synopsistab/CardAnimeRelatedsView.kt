/*
 * Renders a full-width card that lists titles related to the selected anime. It shows a heading,
 * then up to two AnimeRelatedView entries: one for the sequel and one for the prequel. Each entry
 * is drawn only when its id is positive. Names and image URLs come from
 * model.synopsis.selectedAnime. The blur radius and busy flag are read from model state and passed
 * down unchanged. Taps go back to the model through onClickSequels or onClickSpinOffs.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.synopsistab

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel

@Composable
fun CardAnimeRelatedsView(model: SynopsisViewModel, colors: SynopsisTheme) {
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
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                stringResource(R.string.anime_list),
                modifier = Modifier.padding(8.dp),
                color = colors.title,
                style = MaterialTheme.typography.titleLarge
            )

            // A null sequelId counts as 0, so a null, zero or negative id hides the entry. For
            // example, sequelId 12 shows it, while null becomes 0 and fails the > 0 test.
            if ((model.synopsis.selectedAnime.sequelId ?: 0) > 0) {
                    // remember(model) keeps the same click lambda across recompositions while the
                    // model instance is unchanged, so AnimeRelatedView is not handed a new
                    // callback on every pass.
                    AnimeRelatedView(
                        blurRadius = model.blurRadius.intValue,
                        colors = colors,
                        title = stringResource(R.string.anime_sequels),
                        urlImage = model.synopsis.selectedAnime.sequelImgUrl,
                        name = model.synopsis.selectedAnime.sequel,
                        isBusy = model.isBusy.value,
                        preview = R.drawable.ic_transfor,
                        onClick = remember(model) { { model.onClickSequels() } }
                    )
            }

            // The prequel fields are shown under the spin-offs title and its tap goes to
            // onClickSpinOffs. The same null-to-0 guard applies to prequelId.
            if ((model.synopsis.selectedAnime.prequelId ?: 0) > 0) {
                AnimeRelatedView(
                    blurRadius = model.blurRadius.intValue,
                    colors = colors,
                    title = stringResource(R.string.anime_spin_offs),
                    urlImage = model.synopsis.selectedAnime.prequelImgUrl,
                    name = model.synopsis.selectedAnime.prequel,
                    isBusy = model.isBusy.value,
                    preview = R.drawable.ic_animation_black_24dp,
                    onClick = remember(model) { { model.onClickSpinOffs() } }
                )
            }
        }
    }
}
