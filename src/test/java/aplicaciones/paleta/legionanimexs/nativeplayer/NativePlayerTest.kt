package aplicaciones.paleta.legionanimexs.nativeplayer

import android.app.DownloadManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.Lifecycle
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.ui.models.MyLastVideo
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.Host
import stubs.server.StandInServer
import java.time.Duration

/**
 * The app's player is handed the stream's address (as the providers screen and
 * the provider page hand it): the last video, opened again from its providers, plays from where it
 * was left, and where it is left is saved; its download enqueues the stream in the system's
 * DownloadManager; its cast option opens the casting screen, which without a Chromecast says so
 * (the Cast framework answers from ShadowCastContext).
 */
@Config(shadows = [ShadowCastContext::class, ShadowSessionManager::class], instrumentedPackages = ["com.google.android.gms.cast.framework"])
class NativePlayerTest : AppTestBase() {

    override val effectsOnMainThread get() = true

    private val media get() = "${StandInServer.url(Host.FILES)}video/media/101.mp4"

    private val preferences
        get() = (MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl)
            .videoPlayersPreferencesProvider.get()

    private fun openPlayer(): PlayerView {
        launch(VideoInfoModel(PlayerRouteType.NATIVE, "FRUX", media, "Kaze no Ken", 1, "1", 101, videoUrl = media))
        return playerView()
    }

    private fun playerView(): PlayerView {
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

    private fun <T> player(read: Player.() -> T): T {
        var value: T? = null
        scenario!!.onActivity { value = find(it.window.decorView)!!.player!!.read() }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun resumesTheLastVideoWhereItWasLeftAndSavesItOnLeaving() {
        launch()
        // As the player left the last video, 6 s into the 10 s stream, and the recents' resume
        // alert, once accepted, turned resuming on.
        background { preferences.setMyLastVideo(MyLastVideo("", 0, 0, false, true, 6000f, "", "", "")) }
        scenario!!.close()

        // The alert opens the providers of the last video (behind the integrity check: by route);
        // FRUX plays in the app's player.
        launch(EpisodeForProviders("1", "Kaze no Ken", "", 101, 1, fromGoToLastVideo = true))
        waitForText("Elija 1 de las 4 opciones")
        compose.onAllNodes(hasScrollAction(), useUnmergedTree = true).onFirst().performScrollToNode(hasText("FRUX"))
        compose.onAllNodes(hasText("FRUX"), useUnmergedTree = true).onFirst().performClick()
        // The app seeks to the saved position once the stream is ready, before the test first sees
        // the player or after; the player's clock (the device's) has not run yet.
        val player = playerView().player!!
        val positions = mutableListOf(player.currentPosition)
        player.addListener(object : Player.Listener {
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) positions += new.positionMs
            }
        })
        // Let the clock run until the stream has played.
        eventually {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            player { playbackState } == Player.STATE_ENDED
        }
        assertTrue(positions.toString(), positions.any { it >= 6000L })
        assertEquals(media, player { currentMediaItem!!.localConfiguration!!.uri.toString() })

        scenario!!.moveToState(Lifecycle.State.STARTED)
        val left = player { currentPosition }
        eventually { background { preferences.getMinuteLastVideo() } == left }
    }

    @Test
    fun castWithoutChromecastSaysSo() {
        val view = openPlayer()

        control(view, "Chromecast")
        choose("Con Chromecast")

        waitForText("Chromecast No Conectado")
    }

    @Test
    fun rotateAndAspectButtonsChangeTheScreen() {
        val view = openPlayer()

        control(view, "Rotar")
        scenario!!.onActivity { assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, it.requestedOrientation) }
        compose.onAllNodes(hasContentDescription("FullScreen"), useUnmergedTree = true).onFirst().performClick()
        scenario!!.onActivity { assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, view.resizeMode) }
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
