/*
 * Wraps the help row in a grid item. Its show-answer action goes to offerHint, and its ask-friends
 * action goes to askFriends along with the image painter and Android context held since
 * construction.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import android.content.Context
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel
import coil.compose.AsyncImagePainter

class HangManQuestionHelpRowItem(
    private val viewModel: HangManViewModel,
    private val imagePainter: AsyncImagePainter,
    private val context: Context
) {

    @Composable
    fun LazyGridItemScope.Content() {
        HelpRowHangMan(
            onShowAnswer = { viewModel.offerHint() },
            onAskFriends = {
                viewModel.askFriends(imagePainter, context)
            }
        )
    }
}
