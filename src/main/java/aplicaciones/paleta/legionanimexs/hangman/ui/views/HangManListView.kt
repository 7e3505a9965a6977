/*
 * Renders the hangman screen: an optional switch row, then a scrollable list with a bold title
 * followed by one HangManItem per anime. State comes from HangManViewModel (isAdsBlocked,
 * cacheResetFlow, animeList). The only action sent back is resetHangManCache, from the switch. The
 * navController is passed through untouched to each item.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManAnimeApiModel
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel

@Composable
fun HangManListView(
    colors: HangmanTheme,
    model: HangManViewModel,
    navController: NavController
) {

    // Placeholder entry with id -1 whose name holds the load-failure message, shown through the
    // same HangManItem as real entries so the notice gets normal item styling.
    val fallback = HangManAnimeApiModel(
        id = -1,
        name = "No se pudo cargar la lista del ahorcado. Intenta nuevamente más tarde."
    )

    // observar cambios en el flujo de reseteo
    val adsBlockedState = model.cacheResetFlow.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The switch row is shown only while isAdsBlocked is true.
        if (model.isAdsBlocked.value) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    modifier = Modifier.padding(end = 8.dp),
                    color = colors.texts,
                    text = stringResource(
                        R.string.toggle_use_news_without_ads
                    )
                )
                // Checked state mirrors cacheResetFlow. The new value given to onCheckedChange is
                // ignored and each toggle just calls resetHangManCache, so the switch moves only
                // when the flow emits.
                Switch(
                    checked = adsBlockedState.value,
                    onCheckedChange = { model.resetHangManCache() }
                )
            }
        }

        LazyColumn(
            modifier = Modifier.padding(8.dp)
        ) {
            // The title is the first lazy item, so it scrolls away with the list instead of
            // staying fixed.
            item {
                Text(
                    modifier = Modifier
                        .padding(start = 5.dp, top = 5.dp, bottom = 5.dp),
                    color = colors.texts,
                    text = stringResource(R.string.hanging_items_title),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // An empty animeList yields exactly two rows: the title and the fallback notice.
            val hangmanItems = model.animeList
            // sin elementos se muestra el aviso de carga fallida
            if (hangmanItems.isEmpty()) {
                item {
                    HangManItem(colors, fallback, navController)
                }
            } else {
                // One HangManItem per entry in list order, all sharing the same colors and
                // navController.
                items(
                    items = hangmanItems
                ) { item ->
                    HangManItem(colors, item, navController)
                }
            }
        }
    }
}
