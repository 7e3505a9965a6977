package aplicaciones.paleta.legionanimexs.chat

import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.news.loadedUrls
import aplicaciones.paleta.legionanimexs.news.waitForWebPage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 68: the chat, the cbox page of the box the `cha` module names. */
class ChatTest : AppTestBase() {

    @Test
    fun chatOpensTheBoxOfTheModule() {
        // The `cha` module as a v1/recents answer stores it: "<prefix>|<box tag>".
        runBlocking { MyApplication.current.settings.setModules(24, "1|legion") }
        launch(Routes.Chat)

        waitForWebPage("https://www4.cbox.ws/box/?boxid=BOX_ID&boxtag=legion")
        waitForText("Chat")
    }

    @Test
    fun withoutABoxNoChatIsShown() {
        launch(Routes.Chat)
        waitForText("Chat")

        compose.waitForIdle()
        assertTrue(loadedUrls().isEmpty())
    }
}
