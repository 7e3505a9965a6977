package aplicaciones.paleta.legionanimexs.trivia

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onSiblings
import androidx.compose.ui.test.performClick
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.server.GamesRoutes

/**
 * Trivia from its anime list (reached by route), a difficulty picked, a timed question
 * answered and scored by the stand-in server; a wrong answer is counted as a miss. A tall screen
 * keeps the answers and the submit button on it.
 */
@Config(qualifiers = "w411dp-h1400dp")
class TriviaTest : AppTestBase() {

    @Before
    fun signIn() {
        GamesRoutes.reset()
        // The result dialog plays a raw sound: Robolectric's player needs to know its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        background { MyApplication.current.settings.setSession(1, "trivia@example.com", "", "token-trivia") }
    }

    private fun click(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    /** Taps the radio button on the answer's row. */
    private fun chooseAnswer(answer: String) {
        val text = compose.onAllNodes(hasText(answer)).onFirst()
        val y = text.fetchSemanticsNode().boundsInRoot.center.y
        val radios = text.onSiblings().filter(hasClickAction())
        val row = radios.fetchSemanticsNodes().indices
            .minBy { abs(radios[it].fetchSemanticsNode().boundsInRoot.center.y - y) }
        radios[row].performClick()
    }

    /** Naruto on "Difícil" has one question: who founded the Leaf village (Hashirama). */
    private fun answerHardNarutoQuestion(answer: String): GamesRoutes.Score {
        launch(Routes.Trivia)
        waitForText("Naruto")
        click("Difícil")
        click("Naruto")
        waitForText("¿Quién fundó la aldea de la Hoja?")
        waitForText("Tiempo restante")
        chooseAnswer(answer)
        click("Enviar respuesta")
        val token = runBlocking { MyApplication.current.settings.getSession().authToken }
        compose.waitUntil(20_000) { GamesRoutes.score(token)?.answered?.contains(1003) == true }
        return GamesRoutes.score(token)!!
    }

    @Test
    fun answerATimedQuestion() {
        val score = answerHardNarutoQuestion("Hashirama")
        waitForText("¡Respuesta Correcta!")
        assertEquals(1, score.hits)
        assertEquals(1, score.points)
    }

    @Test
    fun aWrongAnswerIsAMiss() {
        val score = answerHardNarutoQuestion("Hiruzen")
        waitForText("Respuesta Incorrecta.")
        assertEquals(0, score.hits)
        assertEquals(1, score.misses)
    }
}
