/*
 * Draws one recent episode as a card whose background depends on whether it was seen. Tapping the
 * cover or title hands the model and the ambient NavController to the ViewModel, while the icon
 * row below handles its own actions.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.navigation.LocalNavigationDefault
import aplicaciones.paleta.legionanimexs.recents.ui.model.RecentModel
import aplicaciones.paleta.legionanimexs.recents.ui.theme.RecentsTheme
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel

/**
 * Tarjeta horizontal (formato 0): portada con sus etiquetas, título y fila de íconos.
 */
@Composable
fun CardRecentView(colors: RecentsTheme, viewModel: RecentViewModel, model: RecentModel) {
    // This is read from a CompositionLocal, so a navigation controller must be provided higher in
    // the composition tree.
    val navController = LocalNavigationDefault.current
    Card(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        colors = CardDefaults.cardColors(
            containerColor = if (model.seen) colors.cardSeen else colors.card,
            contentColor = colors.title
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Only this inner column is clickable, so taps on IconsRow do not trigger
            // goToEpisodeOrSynopsis.
            Column(modifier = Modifier
                .fillMaxWidth()
                .clickable { viewModel.goToEpisodeOrSynopsis(model, navController) }) {
                RecentImageOverlay(colors, viewModel, model)
                RecentTitle(colors, model)
            }
            // IconsRow sits outside the clickable column and gets navController directly, so its
            // buttons act on their own.
            IconsRow(colors, viewModel, model, navController)
        }
    }
}
