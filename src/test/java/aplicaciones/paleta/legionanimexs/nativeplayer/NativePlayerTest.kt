package aplicaciones.paleta.legionanimexs.nativeplayer

import android.app.DownloadManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Job 43: the app's player is handed the stream's address (as the providers screen and the provider
 * page hand it); its download enqueues the stream in the system's DownloadManager.
 */
class NativePlayerTest : AppTestBase() {

    override val effectsOnMainThread get() = true

    private val media get() = "${StandInServer.url(Host.FILES)}video/media/101.mp4"

    private fun openPlayer(): PlayerView {
        launch(VideoInfoModel(PlayerRouteType.NATIVE, "FRUX", media, "Kaze no Ken", 1, "1", 101, videoUrl = media))
        var view: PlayerView? = null
        compose.waitUntil(20_000) {
            scenario!!.onActivity { view = find(it.window.decorView) }
            view != null
        }
        return view!!
    }

    private fun find(view: View): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    /** Taps the video to show the app's controls and taps the control described [description]. */
    private fun control(view: PlayerView, description: String) {
        scenario!!.onActivity { view.performClick() }
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasContentDescription(description), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodes(hasContentDescription(description), useUnmergedTree = true).onFirst().performClick()
    }

    /** Picks [option] in the app's options dialog and accepts. */
    private fun choose(option: String) {
        waitForText("Seleccione una opción")
        compose.onAllNodes(hasText(option), useUnmergedTree = true).onFirst().performClick()
        compose.onAllNodes(hasText("Aceptar") and hasClickAction()).onFirst().performClick()
    }

    @Test
    fun downloadEnqueuesTheStream() {
        val view = openPlayer()

        control(view, "Descargar")
        choose("Sí")

        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(DownloadManager::class.java)
        eventually { shadowOf(manager).requestCount == 1 }
        val request = (0L..10L).firstNotNullOf { shadowOf(manager).getRequest(it) }
        assertEquals(media, shadowOf(request).uri.toString())
    }
}
