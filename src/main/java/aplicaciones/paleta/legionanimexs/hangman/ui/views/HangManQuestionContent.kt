package aplicaciones.paleta.legionanimexs.hangman.ui.views

import android.content.Context
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList
import aplicaciones.paleta.legionanimexs.hangman.ui.models.Letter
import aplicaciones.paleta.legionanimexs.hangman.ui.theme.HangmanTheme
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel
import coil.compose.AsyncImagePainter

/**
 * The question grid: header with the image, the answer slots, the letters to play, the check
 * button and the help row. Full-width items span every column.
 */
fun LazyGridScope.hangManQuestionContent(
    viewModel: HangManViewModel,
    correctOptions: SnapshotStateList<Letter>,
    playOptions: SnapshotStateList<Letter>,
    title: String,
    colors: HangmanTheme,
    imageURL: String?,
    selectedIndex: MutableIntState,
    imagePainter: AsyncImagePainter,
    context: Context
) {
    item(span = { GridItemSpan(maxLineSpan) }) {
        with(HangManQuestionHeaderItem(title, colors, imagePainter)) { Content() }
    }
    items(correctOptions.size) { index ->
        with(HangManQuestionAnswerSlotItem(correctOptions, selectedIndex, playOptions)) { Content(index) }
    }
    if (viewModel.isHintEnabled.value) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            with(HangManQuestionHintItem(viewModel)) { Content() }
        }
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
        with(HangManQuestionAnswerButtonItem(viewModel, colors, correctOptions)) { Content() }
    }
    items(playOptions.size) { index ->
        with(HangManQuestionPlayLetterItem(playOptions, context, correctOptions, selectedIndex)) { Content(index) }
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
        with(HangManQuestionHelpRowItem(viewModel, imagePainter, context)) { Content() }
    }
}

/**
 * A tap on an answer slot selects it; a slot holding a played letter gives that letter back to
 * its option.
 */
fun onLetterClick(
    letter: Letter,
    playOptions: SnapshotStateList<Letter>,
    answerLetters: SnapshotStateList<Letter>,
    letterIndex: Int,
    selectedIndex: MutableIntState
) {
    selectedIndex.intValue = letterIndex
    if (letter.fromOption >= 0 && letter.fromOption < playOptions.size) {
        playOptions[letter.fromOption] = playOptions[letter.fromOption].copy(letter = letter.letter)
        answerLetters[letterIndex] = letter.copy(fromOption = -1, letter = "")
    }
}

/**
 * A tap on a play letter puts it in the selected answer slot and selects the next free one.
 * Space slots of the answer are never filled.
 */
fun onLetterTap(
    letter: Letter,
    answerLetters: SnapshotStateList<Letter>,
    context: Context,
    playOptions: SnapshotStateList<Letter>,
    letterIndex: Int,
    selectedIndex: MutableIntState
) {
    val slot = selectedIndex.intValue
    if (letter.letter.isEmpty() || slot !in answerLetters.indices) return
    val target = answerLetters[slot]
    if (target.correct == " ") return
    // A slot already filled gives its letter back before taking the new one.
    if (target.fromOption >= 0 && target.fromOption < playOptions.size) {
        playOptions[target.fromOption] = playOptions[target.fromOption].copy(letter = target.letter)
    }
    answerLetters[slot] = target.copy(fromOption = letterIndex, letter = letter.letter)
    playOptions[letterIndex] = letter.copy(letter = "")
    val next = answerLetters.indices.firstOrNull { it > slot && answerLetters[it].letter.isEmpty() && answerLetters[it].correct != " " }
    if (next != null) selectedIndex.intValue = next
}
