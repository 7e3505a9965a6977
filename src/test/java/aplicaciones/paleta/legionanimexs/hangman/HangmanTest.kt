package aplicaciones.paleta.legionanimexs.hangman

import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.annotation.Config
import stubs.server.GamesRoutes
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Hangman from its anime list (reached by route) against the stand-in server: an image
 * puzzle answered letter by letter and scored by the server; its picture shared to ask friends; a
 * wrong word is lost without telling the server. A tall screen keeps the whole letter grid composed.
 */
@Config(qualifiers = "w411dp-h1400dp")
class HangmanTest : AppTestBase() {

    private val token = "token-ahorcado"

    @Before
    fun signIn() {
        GamesRoutes.reset()
        // The result dialog plays a raw sound: Robolectric's player needs to know its length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        background { MyApplication.current.settings.setSession(1, "ahorcado@example.com", "", token) }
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
    fun askFriendsSharesThePicture() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val picture = URL("${StandInServer.url(Host.FILES)}img/puzzles/201.png").openStream().use { BitmapFactory.decodeStream(it) }
        openOnePiece()
        // Robolectric draws no frames of its own: the test draws the screen, as a device does,
        // until it shows the question's picture.
        eventually {
            val screen = BitmapFactory.decodeFile(screenshot(File(app.cacheDir, "pantalla.png")).path)
            IntArray(screen.width * screen.height).also { screen.getPixels(it, 0, screen.width, 0, 0, screen.width, screen.height) }
                .contains(picture.getPixel(0, 0))
        }

        click("Preguntar a amigos")

        lateinit var chooser: Intent
        eventually { shadowOf(app).nextStartedActivity?.also { chooser = it }?.action == Intent.ACTION_CHOOSER }
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = app.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)
            .use { BitmapFactory.decodeStream(it) }
        assertEquals(listOf(picture.width, picture.height, picture.getPixel(0, 0)), listOf(shared.width, shared.height, shared.getPixel(0, 0)))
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
