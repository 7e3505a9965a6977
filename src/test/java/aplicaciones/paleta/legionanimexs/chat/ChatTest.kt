/*
 * Drives the chat screen and checks the web page it loads, using the helpers shared with the news
 * tests. Two tests store the `cha` module in settings before launch; the expected URL carries the
 * part after the bar as its boxtag. The file test calls the page's chooser directly and answers
 * the activity's request, and the last test launches with no module stored and expects no page
 * load.
 */
package aplicaciones.paleta.legionanimexs.chat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.news.loadedUrls
import aplicaciones.paleta.legionanimexs.news.waitForWebPage
import aplicaciones.paleta.legionanimexs.news.webViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The chat, the cbox page of the box the `cha` module names. */
class ChatTest : AppTestBase() {

    @Test
    fun chatOpensTheBoxOfTheModule() {
        // The `cha` module as a v1/recents answer stores it: "<prefix>|<box tag>".
        background { MyApplication.current.settings.setModules(24, "1|legion") }
        launch(Routes.Chat)

        waitForWebPage("https://www4.cbox.ws/box/?boxid=BOX_ID&boxtag=legion")
        waitForText("Chat")
    }

    /** The page's file input: the picker's image goes back to the page. */
    @Test
    fun chatPageGetsTheImageItPicks() {
        background { MyApplication.current.settings.setModules(24, "1|legion") }
        launch(Routes.Chat)
        waitForWebPage("https://www4.cbox.ws/box/?boxid=BOX_ID&boxtag=legion")

        var picked: List<Uri>? = null
        scenario!!.onActivity { activity ->
            val page = webViews().single()
            // Calling onShowFileChooser directly stands in for the page's file input; the lambda
            // is the page's value callback, and it copies the URIs to a list so the final check
            // compares by value.
            shadowOf(page).webChromeClient!!.onShowFileChooser(page, { picked = it?.toList() }, null)
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            // The RESULT_OK answer with a data URI is what reaches that callback; picked may not
            // be set at once, so the check below retries with eventually.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://fotos/1")))
        }
        eventually { picked == listOf(Uri.parse("content://fotos/1")) }
    }

    @Test
    fun withoutABoxNoChatIsShown() {
        launch(Routes.Chat)
        waitForText("Chat")

        // waitForIdle lets pending work finish first, so an empty loadedUrls() means no page was
        // requested, not one that is merely still on its way.
        compose.waitForIdle()
        assertTrue(loadedUrls().isEmpty())
    }
}
