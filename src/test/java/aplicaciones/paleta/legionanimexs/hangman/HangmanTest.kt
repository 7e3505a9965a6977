package aplicaciones.paleta.legionanimexs.hangman

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.annotation.Config
import stubs.server.GamesRoutes

/**
 * Job 51: hangman from its anime list (reached by route) against the stand-in server: an image
 * puzzle answered letter by letter and scored by the server; a wrong word is lost without telling
 * the server. A tall screen keeps the whole letter grid composed.
 */
@Config(qualifiers = "w411dp-h1400dp")
class HangmanTest : AppTestBase() {

    private val token = "token-ahorcado"

    @Before
    fun signIn() {
        GamesRoutes.reset()
        // The result dialog plays a raw sound: Robolectric's player needs to know its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        runBlocking { MyApplication.current.settings.setSession(1, "ahorcado@example.com", "", token) }
    }

    private fun click(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    /** Opens One Piece's puzzles; the first one asks for "Luffy". */
    private fun openOnePiece() {
        launch(Routes.Hangman)
        waitForText("One Piece")
        click("One Piece")
        waitForText("¿Quién es el capitán?")
    }

    /** Taps each letter among the play letters (after the answer slots in the grid). */
    private fun type(word: String) {
        word.forEach { letter ->
            compose.onAllNodes(hasText(letter.toString()) and hasClickAction()).onLast().performClick()
            compose.waitForIdle()
        }
    }

    @Test
    fun solveAnImagePuzzle() {
        openOnePiece()
        type("LUFFY")
        click("Responder")
        waitForText("¡Perfecto!")
        assertEquals(1, GamesRoutes.score(token)!!.hits)
        click("Continuar")
        waitForText("¿Quién es el espadachín?")
    }

    @Test
    fun aWrongWordIsLost() {
        openOnePiece()
        type("LUFF")
        click("Responder")
        waitForText("Respuesta Incorrecta")
        waitForText("¿Quién es el capitán?")
        assertNull(GamesRoutes.score(token))
    }
}
