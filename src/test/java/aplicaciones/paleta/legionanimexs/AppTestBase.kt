package aplicaciones.paleta.legionanimexs

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Shared start of the app for the tests: the stand-in server is up and the app's base URLs point at
 * it, then MyApplication (through the manifest) and MainActivity start as Android starts them,
 * optionally with a route as the `shortcut` extra.
 *
 * Use: `class MyTest : AppTestBase() { @Test fun x() { launch(Routes.Emission); waitForText("...") } }`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    sdk = [35],
    shadows = [ShadowAdvertisingIdClient::class],
    instrumentedPackages = ["com.google.android.gms.ads.identifier"],
)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTestBase {

    /**
     * Whether the app's LaunchedEffects resume on the main thread, as on a device (there they run on
     * AndroidUiDispatcher). The rule's default dispatcher is unconfined: an effect that suspends
     * (a DataStore read) resumes on the thread that finished it, where e.g. ExoPlayer refuses to be
     * called. When true, effects run on [MainThreadTestDispatcher]. Override with `get() = true`.
     */
    open val effectsOnMainThread: Boolean get() = false

    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val compose by lazy {
        if (effectsOnMainThread) createEmptyComposeRule(MainThreadTestDispatcher()) else createEmptyComposeRule()
    }

    var scenario: ActivityScenario<MainActivity>? = null

    init {
        startServer()
    }

    /**
     * Starts MainActivity with [route] (a Routes object/class instance, or its route string) as the
     * `shortcut` extra; [extras] adds more (e.g. a notification's payload).
     */
    fun launch(route: Any? = null, extras: Intent.() -> Unit = {}): ActivityScenario<MainActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .setAction(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
        route?.let { intent.putExtra("shortcut", routeString(it)) }
        intent.extras()
        online()
        return ActivityScenario.launch<MainActivity>(intent).also { scenario = it }
    }

    /**
     * The device is on a network with internet (the stand-in server on this machine): Robolectric's
     * active network has no capabilities of its own, which the app's UWeb.isConnected reads as
     * offline.
     */
    fun online() {
        val manager = ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        Shadows.shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /**
     * Waits until [condition] holds, letting the main looper run (coroutines the app launched on
     * Main) and real time pass (DataStore and network work on other threads).
     */
    fun eventually(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            compose.waitForIdle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met; the screen shows:\n${screenText()}")
            Thread.sleep(50)
        }
    }

    /**
     * Runs [block] on another thread, as the app's own storage work runs, while the main looper keeps
     * running (a DataStore write awaited on the main thread can stall), and returns its result.
     */
    fun <T> background(timeoutMillis: Long = 20_000, block: suspend () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching { kotlinx.coroutines.runBlocking { block() } } }.start()
        eventually(timeoutMillis) { result != null }
        return result!!.getOrThrow()
    }

    /** Waits for [what] ([condition]) while the main thread runs; on timeout shows the screen's text. */
    fun waitFor(what: String, condition: () -> Boolean) {
        try {
            compose.waitUntil(20_000) {
                compose.waitForIdle()
                condition()
            }
        } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
            throw AssertionError("$what not reached; the screen shows:\n${screenText()}", e)
        }
    }

    /** Waits until a node with [text] (substring) is shown. */
    fun waitForText(text: String, timeoutMillis: Long = 20_000) {
        try {
            compose.waitUntil(timeoutMillis) {
                compose.onAllNodes(hasText(text, substring = true), useUnmergedTree = true)
                    .fetchSemanticsNodes().isNotEmpty()
            }
        } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
            throw AssertionError("\"$text\" not shown; the screen shows:\n${screenText()}", e)
        }
    }

    /** Waits until the splash (its starry background) has left the screen. */
    fun waitUntilSplashLeft(timeoutMillis: Long = 30_000) {
        compose.waitUntil(timeoutMillis) {
            compose.onAllNodes(hasContentDescription(SPLASH_BACKGROUND), useUnmergedTree = true)
                .fetchSemanticsNodes().isEmpty()
        }
    }

    /** The text of the screen: every text and content description of the semantics tree, in order. */
    fun screenText(): String = screenText(compose.onAllNodes(isRoot(), useUnmergedTree = true))

    /** Saves what the activity's window shows as a PNG at [file]. */
    fun screenshot(file: File): File {
        scenario!!.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file
    }

    @After
    fun closeActivity() {
        scenario?.close()
    }

    companion object {
        /** contentDescription of the splash's background image (splash/ui/SplashScreen.kt). */
        const val SPLASH_BACKGROUND = "Fondo Estelar"

        private const val ROUTES_PACKAGE = "aplicaciones.paleta.legionanimexs.navigation.Routes."

        /** Starts the stand-in server and points the app's base URLs and the bundled SDKs' at it. */
        fun startServer() {
            StandInServer.start()
            System.setProperty("legion.api.url", StandInServer.url(Host.API))
            System.setProperty("legion.dashboard.url", StandInServer.url(Host.DASHBOARD))
            System.setProperty("legion.jikan.url", StandInServer.url(Host.JIKAN))
            System.setProperty("bradania.api.url", StandInServer.url(Host.BRADANIA))
            System.setProperty("bradania.logger.url", StandInServer.url(Host.BRADANIA) + "logger")
            System.setProperty("crowd.api.url", StandInServer.url(Host.CROWD) + "api/v1")
            System.setProperty("crowd.doh.url", StandInServer.url(Host.CROWD) + "dns-query")
        }

        /**
         * The navigation route string of [route]: a String is taken as is ("Emission" is short for
         * Routes.Emission); an object of a @Serializable route class gives its serial name with its
         * fields as navigation lays them out (fields without a default as path segments, the
         * others as query arguments).
         */
        fun routeString(route: Any): String {
            if (route is String) return if (route.contains('.')) route else ROUTES_PACKAGE + route
            @Suppress("UNCHECKED_CAST")
            val serializer = kotlinx.serialization.serializer(route::class.java) as kotlinx.serialization.KSerializer<Any>
            val descriptor = serializer.descriptor
            val json = kotlinx.serialization.json.Json { encodeDefaults = true }
                .encodeToJsonElement(serializer, route) as? kotlinx.serialization.json.JsonObject
            val path = StringBuilder(descriptor.serialName)
            val query = mutableListOf<String>()
            for (i in 0 until descriptor.elementsCount) {
                val name = descriptor.getElementName(i)
                val value = json?.get(name) ?: continue
                if (value is kotlinx.serialization.json.JsonNull) continue
                val text = android.net.Uri.encode((value as? kotlinx.serialization.json.JsonPrimitive)?.content ?: value.toString())
                if (descriptor.isElementOptional(i)) query += "$name=$text" else path.append('/').append(text)
            }
            return if (query.isEmpty()) path.toString() else "$path?${query.joinToString("&")}"
        }

        fun screenText(roots: SemanticsNodeInteractionCollection): String {
            val lines = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { lines += "[$it]" }
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += it.text }
                node.children.forEach { walk(it) }
            }
            roots.fetchSemanticsNodes(atLeastOneRootRequired = false).forEach { walk(it) }
            return lines.filter { it.isNotBlank() }.joinToString("\n")
        }
    }
}
