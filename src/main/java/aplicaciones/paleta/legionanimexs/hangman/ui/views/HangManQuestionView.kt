/*
 * Builds the question screen. It copies the current question's letters into Compose state lists,
 * keeps a selected answer-slot index, loads the question image and lays everything out in a
 * six-column grid filled by hangManQuestionContent. A LaunchedEffect keyed on the question resets
 * the index and refills both lists when the question changes. The lists therefore survive
 * recompositions but still follow question changes.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel
import coil.compose.LocalImageLoader
import coil.compose.rememberAsyncImagePainter

@Composable
fun HangManQuestionView(viewModel: HangManViewModel, colors: HangmanTheme) {
    val currentQuestion by rememberUpdatedState(viewModel.getCurrentQuestion())
    var imageURL = currentQuestion.imageUrl
    var title = currentQuestion.title
    // remember without a key builds these lists only on the first composition. Later questions
    // reach them through the LaunchedEffect below, not through this initializer.
    val correctOptions = remember { mutableStateListOf(*currentQuestion.correctOptions.toTypedArray()) }
    val playOptions = remember { mutableStateListOf(*currentQuestion.playOptions.toTypedArray()) }
    // Index 0 means the first answer slot starts selected.
    val selectedHangIndex = remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    val imagePainter = rememberAsyncImagePainter(
        model = imageURL,
        imageLoader = LocalImageLoader.current,
        contentScale = ContentScale.Crop,
    )

    // Reset the selection and reload the letters whenever the question changes
    LaunchedEffect(viewModel.getCurrentQuestion()) {
        // Clearing before refilling keeps old letters from mixing with new ones. On the first run
        // this clears and re-adds the same letters the remember initializers already supplied.
        selectedHangIndex.intValue = 0
        correctOptions.clear()
        playOptions.clear()

        imageURL = viewModel.getCurrentQuestion().imageUrl
        title = viewModel.getCurrentQuestion().title
        correctOptions.addAll(currentQuestion.correctOptions)
        playOptions.addAll(currentQuestion.playOptions)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // With six fixed columns, single-cell items wrap six per row, with 8dp gaps both ways.
        LazyVerticalGrid(
            columns = GridCells.Fixed(6),
            modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
                this.hangManQuestionContent(
                    viewModel,
                    correctOptions,
                    playOptions,
                    title,
                    colors,
                    imageURL,
                    selectedHangIndex,
                    imagePainter,
                    context
            )
        }
    }
}
