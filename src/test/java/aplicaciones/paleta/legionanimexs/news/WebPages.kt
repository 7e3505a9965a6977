package aplicaciones.paleta.legionanimexs.news

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * What the tests of the music part read off the screen: the addresses the WebViews on screen were
 * told to load (Robolectric's WebView loads nothing and records them) and the intents the app
 * started.
 */

/** The WebViews of the activity's window. */
fun AppTestBase.webViews(): List<WebView> {
    val found = mutableListOf<WebView>()
    fun walk(view: View) {
        if (view is WebView) found += view
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    scenario!!.onActivity { walk(it.window.decorView) }
    return found
}

/** The last address each WebView of the activity's window was told to load. */
fun AppTestBase.loadedUrls(): List<String> = webViews().mapNotNull { shadowOf(it).lastLoadedUrl }

/** Waits until a WebView on screen has loaded [url]. */
fun AppTestBase.waitForWebPage(url: String, timeoutMillis: Long = 20_000) {
    try {
        compose.waitUntil(timeoutMillis) { loadedUrls().contains(url) }
    } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
        throw AssertionError("$url not loaded; the WebViews loaded ${loadedUrls()}; the screen shows:\n${screenText()}", e)
    }
}

/** Waits for the next activity the app starts that [matches], and returns its intent. */
fun AppTestBase.waitForStartedActivity(timeoutMillis: Long = 20_000, matches: (Intent) -> Boolean): Intent {
    val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
    val seen = mutableListOf<Intent>()
    var found: Intent? = null
    try {
        waitWhileWorking(timeoutMillis) {
            while (found == null) {
                val next = app.nextStartedActivity ?: break
                seen += next
                if (matches(next)) found = next
            }
            found != null
        }
    } catch (e: androidx.compose.ui.test.ComposeTimeoutException) {
        throw AssertionError("no matching activity started; started: $seen; the screen shows:\n${screenText()}", e)
    }
    return found!!
}

/**
 * Waits until [condition] holds, letting the main looper run what background work (an image
 * download, a file write) posts back to it meanwhile.
 */
fun AppTestBase.waitWhileWorking(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
    compose.waitUntil(timeoutMillis) {
        Thread.sleep(50)
        ShadowLooper.idleMainLooper()
        condition()
    }
}

/** Taps the first clickable node showing [text], scrolled into view when it lies in a scrolling list. */
fun AppTestBase.clickText(text: String, scroll: Boolean = false) {
    val node = compose.onAllNodes(hasText(text, substring = true) and hasClickAction()).onFirst()
    if (scroll) node.performScrollTo()
    node.performClick()
}
