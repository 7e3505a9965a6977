/*
 * Renders the trivia screen as a full-size column: a reset switch that appears only while the
 * model reports the trivia locked, then a lazy list holding the level picker, the app-name header
 * and one TriviaItem per anime from the model. When the model's list is null or empty, a single
 * placeholder with id -1 and an error message goes through the same TriviaItem path instead. The
 * switch reads the model's cacheToggleState, and both callbacks are remembered per model instance
 * so recompositions reuse them.
 */
package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManAnimeApiModel
import aplicaciones.paleta.legionanimexs.trivia.ui.theme.TriviaTheme
import aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel

@Composable
fun TriviaListView(colors: TriviaTheme, model: TriviaViewModel, navController: NavController) {

    // The placeholder is rebuilt on every recomposition but is shown only when the model's list is
    // null or empty.
    val errorItem = HangManAnimeApiModel(
        id = -1,
        name = "No se pudo cargar la lista de la trivia. Intenta nuevamente m\u00e1s tarde."
    )

    // collectAsState with no initial value needs a StateFlow, and it recomposes the switch
    // whenever the model emits a new toggle value.
    val cacheToggleState = model.cacheToggleState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(4.dp)
    ){

        if(model.isTriviaLocked.value){

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, end = 4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ){

                Text(
                    text = "Re-iniciar Trivia",
                    color = colors.texts,
                    modifier = Modifier.padding(end = 8.dp)
                )

                // The new checked value is discarded, so every toggle calls resetTriviaCache, and
                // the switch only moves if the model then updates cacheToggleState.
                Switch(
                    checked = cacheToggleState.value,
                    onCheckedChange = remember(model) {
                        { _: Boolean -> model.resetTriviaCache() }
                    }
                )

            }

        }

        LazyColumn(
            modifier = Modifier.padding(8.dp)
        ) {

            item {

                LevelSelectionView(
                    theme = colors,
                    onLevelSelected = remember(model) {
                        // A bound reference inside remember(model) hands LevelSelectionView the
                        // same lambda across recompositions until the model instance changes.
                        model::setTriviaLevels
                    }
                )

            }

            item {

                Text(
                    text = stringResource(R.string.app_name),
                    modifier = Modifier.padding(start = 5.dp, top = 5.dp, bottom = 5.dp),
                    color = colors.texts,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )

            }

            // This is called inside the LazyColumn content block, so it runs again each time that
            // content is rebuilt.
            val triviaList = model.getAnimeList()

            // isNullOrEmpty handles both null and an empty list, so an empty result shows exactly
            // one row: the error placeholder.
            if (!triviaList.isNullOrEmpty()) {

                items(triviaList) { item ->

                    TriviaItem(
                        colors = colors,
                        anime = item,
                        navController = navController,
                        model = model
                    )

                }

            } else {

                // Fallback entry carrying the load failure message
                item {

                    // The placeholder gets the same navController and model as real entries, so
                    // whatever TriviaItem does with an anime applies to it too.
                    TriviaItem(
                        colors = colors,
                        anime = errorItem,
                        navController = navController,
                        model = model
                    )

                }

            }

        }

    }

}
