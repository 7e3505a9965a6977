/*
 * Draws one answer slot as a square button showing its letter, and highlights the selected slot. A
 * tap forwards the slot's letter and index, both letter lists and the selected index to
 * onLetterClick. Those lists and the index are Compose state, so changes made through them redraw
 * the slots.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.hangman.ui.models.Letter
import aplicaciones.paleta.legionanimexs.ui.theme.unselectedColor

class HangManQuestionAnswerSlotItem(
    private val answerLetters: SnapshotStateList<Letter>,
    private val selectedIndex: MutableIntState,
    private val playLetters: SnapshotStateList<Letter>
) {

    @Composable
    fun LazyGridItemScope.Content(letterIndex: Int) {
        // letterIndex must be within the bounds of answerLetters, or this lookup throws.
        val letter = answerLetters[letterIndex]
        // Only the slot whose index equals selectedIndex turns amber. For example, with intValue 0
        // the first slot is highlighted and every other slot uses unselectedColor. Reading
        // intValue here makes the slot recompose when the selection moves.
        val selectedColor = if (selectedIndex.intValue == letterIndex) Color(0xFFFFC107) else unselectedColor

        TextButton(
            onClick = {
                onLetterClick(letter, playLetters, answerLetters, letterIndex, selectedIndex)
            },
            modifier = Modifier.size(42.dp),
            colors = ButtonDefaults.buttonColors(containerColor = selectedColor)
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
