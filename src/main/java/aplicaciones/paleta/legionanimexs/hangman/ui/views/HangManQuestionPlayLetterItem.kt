/*
 * Draws one pickable letter as a square button in the unselected colour from resources. A tap
 * hands the letter, its index, both letter lists, the selected answer-slot index and the context
 * to onLetterTap. This class only renders the letter and forwards the tap.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.hangman.ui.models.Letter

class HangManQuestionPlayLetterItem(
    private val letters: SnapshotStateList<Letter>,
    private val context: Context,
    private val answerLetters: SnapshotStateList<Letter>,
    private val selectedIndex: MutableIntState
) {

    @Composable
    fun LazyGridItemScope.Content(letterIndex: Int) {
        // letterIndex must be in range for letters, or this lookup throws.
        val letter = letters[letterIndex]

        // Play letters get no selection highlight. Their colour stays fixed whatever selectedIndex
        // holds, and the index is only forwarded to onLetterTap.
        TextButton(
            onClick = {
                onLetterTap(letter, answerLetters, context, letters, letterIndex, selectedIndex)
            },
            modifier = Modifier.size(42.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(id = R.color.unselected))
        ) {
            with(LetterText(letter)) { Content() }
        }
    }

    class LetterText(private val letter: Letter){

        @Composable
        fun RowScope.Content() {
            Text(letter.letter, fontWeight = FontWeight.Bold)
        }
    }
}
