/*
 * Shows the current question's answer as bold 16sp text inside a grid item.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel

class HangManQuestionHintItem(
    private val viewModel: HangManViewModel
) {

    @Composable
    fun LazyGridItemScope.Content() {
        // The answer is read from the view model during composition, so it reflects whichever
        // question getCurrentQuestion returns at that point.
        Text(
            "Respuesta: ${viewModel.getCurrentQuestion().answer}",
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )
    }
}
