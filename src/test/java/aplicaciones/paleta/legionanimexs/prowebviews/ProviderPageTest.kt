package aplicaciones.paleta.legionanimexs.prowebviews

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.Host
import stubs.server.StandInServer
import stubs.server.VideoState

/**
 * A provider chosen on the providers screen opens its page in the WebView.
 * Robolectric's WebView loads no page, so the test plays the WebView's part: it hands the app's own
 * WebViewClient and JavaScript bridge the requests and the HTML of the page the stand-in server
 * serves. Stream found -> play-option dialog -> app player / download / external player; ads
 * blocked; a page saying the video was deleted -> alert and report to the server; a page with no
 * stream -> nothing.
 */
class ProviderPageTest : AppTestBase() {

    override val effectsOnMainThread get() = true

    private val files get() = StandInServer.url(Host.FILES)
    private val media get() = "${files}video/media/101.mp4"

    @Before
    fun clearReports() {
        VideoState.clear()
    }

    /** Opens the providers of episode 1 of Kaze no Ken and picks [player]; returns its WebView. */
    private fun openProvider(player: String): WebView {
        launch(EpisodeForProviders("1", "Kaze no Ken", "", 101, 1, false))
        waitForText("Elija 1 de las 4 opciones")
        compose.onAllNodes(hasScrollAction(), useUnmergedTree = true).onFirst().performScrollToNode(hasText(player))
        compose.onAllNodes(hasText(player), useUnmergedTree = true).onFirst().performClick()
        var web: WebView? = null
        compose.waitUntil(20_000) {
            scenario!!.onActivity { web = find(it.window.decorView, WebView::class.java) }
            web != null
        }
        // A real page takes longer to load than the screen takes to start: hand it over only once
        // the screen has read its rules (error status, blocked domains) and shown its instructions.
        waitFor("the page's rules read") { model(web!!).readyState.value }
        waitForText("Si se queda la pantalla en negro")
        return web!!
    }

    /** The page's ViewModel, as its JavaScript bridge holds it. */
    private fun model(web: WebView) = VideoHtmlBridge::class.java.getDeclaredField("viewModel")
        .apply { isAccessible = true }.get(shadowOf(web).getJavascriptInterface("HtmlViewer")) as VideoLinkProcessViewModel

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** The WebView's part: the page's resources load, then the page finishes. */
    private fun loadPage(web: WebView, page: String, vararg resources: String) {
        scenario!!.onActivity {
            val client = shadowOf(web).webViewClient
            resources.forEach { client.onLoadResource(web, it) }
            client.onPageFinished(web, page)
        }
    }

    private fun clickText(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    private fun chooseOption(option: String) {
        waitForText("¿Cómo desea reproducir?")
        compose.onAllNodes(hasText(option), useUnmergedTree = true).onFirst().performScrollTo().performClick()
        clickText("Solo esta vez")
    }

    @Test
    fun streamIsDetectedAdsAreBlockedAndTheAppPlayerPlaysIt() {
        val web = openProvider("FJK")
        val page = "${files}video/page/stream/101"

        scenario!!.onActivity {
            val client = shadowOf(web).webViewClient
            val ad = client.shouldInterceptRequest(web, request("https://anuncios.example/banner.js"))
            assertNotNull(ad)
            assertEquals(0, ad!!.data.available())
            assertNull(client.shouldInterceptRequest(web, request(page)))
        }
        loadPage(web, page, page, "https://anuncios.example/banner.js", media)

        chooseOption("Reproductor de la app")

        var player: PlayerView? = null
        compose.waitUntil(20_000) {
            scenario!!.onActivity { player = find(it.window.decorView, PlayerView::class.java) }
            player != null
        }
        scenario!!.onActivity { assertEquals(media, player!!.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()) }
    }

    @Test
    fun deletedVideoPageIsReportedToTheServer() {
        val web = openProvider("F1S-BIN")
        val page = "${files}video/page/deleted/101"
        val html = URL(page).readText()

        scenario!!.onActivity { shadowOf(web).getJavascriptInterface("HtmlViewer").let { it as VideoHtmlBridge }.showHTML(html) }

        waitForText("Lamentablemente este contenido fue Removido")
        compose.waitUntil(20_000) { synchronized(VideoState) { VideoState.reports.isNotEmpty() } }
        val report = synchronized(VideoState) { VideoState.reports.single() }
        assertEquals("F1S-BIN", report["player"])
        assertEquals("101", report["episode_id"])
        assertEquals("1", report["anime_id"])
    }

    @Test
    fun foundStreamPageKeepsAPercentEscapedStreamUrl() {
        val web = openProvider("F1S-BIN")
        val stream = "https://cdn.bin.co/v.mp4?sig=a%2Fb"
        loadPage(web, "${files}video/page/stream/101", stream)

        // The WebView reads base64 data as such, and other data as a data: URL body (%xx decoded).
        val load = shadowOf(web).lastLoadData
        val shown = if (load.encoding == "base64") String(Base64.decode(load.data, Base64.DEFAULT)) else Uri.decode(load.data)
        assertTrue(shown, shown.contains("src=\"$stream\""))
    }

    @Test
    fun pageWithoutStreamOffersNothingAndReportsNothing() {
        val web = openProvider("F1S-TAPE")
        val page = "${files}video/page/nostream/101"
        val html = URL(page).readText()

        loadPage(web, page, page, "https://anuncios.example/banner.js")
        scenario!!.onActivity { (shadowOf(web).getJavascriptInterface("HtmlViewer") as VideoHtmlBridge).showHTML(html) }
        compose.waitForIdle()

        val screen = screenText()
        assertTrue(screen, !screen.contains("¿Cómo desea reproducir?") && !screen.contains("Lamentablemente"))
        assertTrue(VideoState.reports.isEmpty())
    }

    @Test
    fun externalPlayerGetsTheStream() {
        val web = openProvider("FJK")
        val page = "${files}video/page/stream/101"
        loadPage(web, page, page, media)

        chooseOption("Transmitir a T.V")

        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        lateinit var intent: Intent
        compose.waitUntil(10_000) { app.nextStartedActivity?.also { intent = it }?.`package` == "com.instantbits.cast.webvideo" }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(media, intent.dataString)
    }

    @Test
    fun devicePlayerIsOfferedTheStream() {
        val web = openProvider("FJK")
        val page = "${files}video/page/stream/101"
        loadPage(web, page, page, media)

        chooseOption("Reproductor externo del dispositivo")

        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        lateinit var chooser: Intent
        compose.waitUntil(10_000) { app.nextStartedActivity?.also { chooser = it }?.action == Intent.ACTION_CHOOSER }
        val view = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(media, view.dataString)
    }

    @Test
    fun downloadEnqueuesTheStream() {
        val web = openProvider("FJK")
        val page = "${files}video/page/stream/101"
        loadPage(web, page, page, media)

        chooseOption("Descargar")

        // The page enqueues it with its activity's DownloadManager.
        lateinit var manager: DownloadManager
        scenario!!.onActivity { manager = it.getSystemService(DownloadManager::class.java) }
        compose.waitUntil(10_000) { shadowOf(manager).requestCount == 1 }
        val request = (0L..10L).firstNotNullOf { shadowOf(manager).getRequest(it) }
        assertEquals(media, shadowOf(request).uri.toString())
    }

    @Test
    fun missingExternalPlayerOffersToInstallIt() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        val web = openProvider("FJK")
        val page = "${files}video/page/stream/101"
        loadPage(web, page, page, media)

        chooseOption("Reproductor externo (MX Player)")

        waitForText("Parece que no tienes instalado Reproductor MX")
    }

    /** On a TV, opens the provider page and presses [keys] on the remote; gives the points tapped. */
    @OptIn(ExperimentalTestApi::class)
    private fun pressRemoteKeys(keys: List<Key>): List<Pair<Int, Int>> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
        val web = openProvider("FJK")
        val taps = mutableListOf<Pair<Int, Int>>()
        scenario!!.onActivity { web.setOnTouchListener { _, e -> if (e.action == MotionEvent.ACTION_DOWN) taps += e.x.toInt() to e.y.toInt(); false } }
        compose.onAllNodes(isFocusable()).onFirst().requestFocus().performKeyInput { keys.forEach { pressKey(it) } }
        compose.waitForIdle()
        return taps
    }

    @Test
    fun remoteDownKeyMovesTheTvCursorDown() {
        // The remote taps where the cursor is, moves it one step down and taps again.
        val taps = pressRemoteKeys(listOf(Key.DirectionCenter, Key.DirectionDown, Key.DirectionCenter))

        assertEquals(2, taps.size)
        assertTrue("$taps", taps[1].second > taps[0].second)
    }

    @Test
    fun tvCursorIsDrawnWhereTheRemoteTaps() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val (x, y) = pressRemoteKeys(listOf(Key.DirectionCenter)).single()

        // The cursor is a 24dp dark circle whose corner is the tapped point: its middle is darker
        // than the page below it.
        val shot = BitmapFactory.decodeFile(screenshot(File.createTempFile("cursor", ".png")).path)
        val half = (12 * app.resources.displayMetrics.density).toInt()
        assertTrue(Color.luminance(shot.getPixel(x + half, y + half)) < Color.luminance(shot.getPixel(x + half, y + 4 * half)))
    }
}
