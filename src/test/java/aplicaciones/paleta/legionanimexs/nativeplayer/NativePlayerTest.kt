package aplicaciones.paleta.legionanimexs.nativeplayer

import android.app.DownloadManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.ui.models.MyLastVideo
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Jobs 41, 42 and 43: the app's player is handed the stream's address (as the providers screen and
 * the provider page hand it): it plays it from the saved position and saves where it stopped; its
 * download enqueues the stream in the system's DownloadManager; its cast option opens the casting
 * screen, which without a Chromecast says so.
 */
class NativePlayerTest : AppTestBase() {

    private val media get() = "${StandInServer.url(Host.FILES)}video/media/101.mp4"

    private val preferences
        get() = (MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl)
            .videoPlayersPreferencesProvider.get()

    /** Runs [block] on another thread (the app's DataStore) while the main thread keeps running. */
    private fun offMain(block: suspend () -> Unit) {
        val done = java.util.concurrent.atomic.AtomicBoolean()
        Thread { runBlocking { block() }; done.set(true) }.start()
        compose.waitUntil(10_000) { done.get() }
    }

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

    @Test
    fun playsFromTheSavedPositionAndSavesWhereItStopped() {
        launch()
        offMain { preferences.setMyLastVideo(MyLastVideo("", 101, 1, false, true, 300f, "Kaze no Ken", "1", "")) }
        scenario!!.close()

        val view = openPlayer()
        var position = 0L
        compose.waitUntil(30_000) {
            scenario!!.onActivity { position = view.player!!.currentPosition }
            position >= 300
        }
        scenario!!.onActivity { assertEquals(media, view.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()) }

        scenario!!.moveToState(Lifecycle.State.STARTED)
        scenario!!.onActivity { position = view.player!!.currentPosition }
        var stored = -1L
        for (attempt in 1..20) {
            compose.waitForIdle()
            offMain { stored = preferences.getMinuteLastVideo() }
            if (stored == position) break
        }
        assertEquals(position, stored)
        assertTrue(position >= 300)
    }

    @Test
    fun downloadEnqueuesTheStream() {
        val view = openPlayer()

        control(view, "Descargar")
        waitForText("Seleccione una opción")
        compose.onAllNodes(hasText("Sí"), useUnmergedTree = true).onFirst().performClick()

        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(DownloadManager::class.java)
        compose.waitUntil(10_000) { shadowOf(manager).requestCount == 1 }
        val request = (0L..10L).firstNotNullOf { shadowOf(manager).getRequest(it) }
        assertEquals(media, shadowOf(request).uri.toString())
    }

    @Test
    fun castWithoutChromecastSaysSo() {
        val view = openPlayer()

        control(view, "Chromecast")
        waitForText("Con Chromecast")
        compose.onAllNodes(hasText("Con Chromecast"), useUnmergedTree = true).onFirst().performClick()

        waitForText("Chromecast No Conectado")
    }
}
