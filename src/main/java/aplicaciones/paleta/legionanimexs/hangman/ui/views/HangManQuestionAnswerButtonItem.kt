/*
 * Renders the grid item that holds the submit button. A tap passes the shared answer-letter list
 * to the view model. The item keeps only a reference to that list, so it submits whatever letters
 * the list holds at the moment of the click, not a copy taken when the item was built.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.hangman.ui.models.Letter
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel

class HangManQuestionAnswerButtonItem(
    private val viewModel: HangManViewModel,
    private val theme: HangmanTheme,
    private val correctOptions: SnapshotStateList<Letter>
) {

    @Composable
    fun LazyGridItemScope.Content() {
        Column(
            modifier = Modifier.fillMaxWidth(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(8.dp))
            // The lambda reads correctOptions only when clicked, so taps made after the slots
            // change still send the current contents. The container colour comes from the theme
            // instead of the Material default.
            Button(
                onClick = { viewModel.sendAnswer(correctOptions) },
                colors = ButtonDefaults.buttonColors(containerColor = theme.button)
            ) {
                Text("Responder")
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}
