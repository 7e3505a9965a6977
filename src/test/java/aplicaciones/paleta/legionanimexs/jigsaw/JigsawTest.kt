package aplicaciones.paleta.legionanimexs.jigsaw

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.GamesRoutes

/**
 * Job 53: a finished jigsaw comes back to MainActivity with the `route` extra the game sends
 * (jigsaw_results_screen?time=..&pieces=..&uri=..): the results screen shows its time and pieces
 * and the completion is reported to the stand-in server. Job 60: a wallpaper opens the crop picker,
 * whose accept starts the game with the cropped picture.
 */
class JigsawTest : AppTestBase() {

    private val token = "token-rompecabezas"

    @Before
    fun signIn() {
        GamesRoutes.reset()
        runBlocking { MyApplication.current.settings.setSession(1, "rompecabezas@example.com", "", token) }
    }

    @Test
    fun finishedJigsawShowsItsTimeAndPieces() {
        launch { putExtra("route", "jigsaw_results_screen?time=02:35&pieces=16&uri=") }
        waitForText("¡Rompecabezas Completado!")
        waitForText("Tiempo: 02:35")
        waitForText("Piezas: 16")
        compose.waitUntil(20_000) { GamesRoutes.score(token)?.jigsaws == 1 }
        assertEquals(1, GamesRoutes.score(token)!!.points)
    }

    @Test
    fun wallpaperMakesAJigsaw() {
        launch(Routes.PhotoCollectionArgs(animeId = 1, title = "Kaze no Ken", isJigsaw = true))
        val photo = hasContentDescription("Vista previa") and hasClickAction()
        compose.waitUntil(20_000) { compose.onAllNodes(photo).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(photo).onFirst().performClick()

        val app = ApplicationProvider.getApplicationContext<Application>()
        // The picker is a PopupWindow over the activity, shown once the image has been fetched.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).latestPopupWindow?.isShowing == true
        }
        // The picker's accept button (id 0x7f0a00c6 in its pinned layout).
        shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(2131361990).performClick()

        val game = shadowOf(app).nextStartedActivity
        assertEquals("aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GamePlayActivity", game.component!!.className)
        assertTrue(File(Uri.parse(game.getStringExtra("imageUri")).path!!).length() > 0)
    }
}
