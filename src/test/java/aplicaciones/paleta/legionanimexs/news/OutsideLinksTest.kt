package aplicaciones.paleta.legionanimexs.news

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The drawer's links that leave the app (followers groups, donate, share, rate,
 * more apps). The drawer offers them only in a valid region, which the stand-in never grants (see
 * GUIDE.md), so each item of the app's own drawer list is handed to the drawer's click handler, as
 * tapping it does.
 */
class OutsideLinksTest : AppTestBase() {

    private fun tapDrawerItem(text: String) {
        launch()
        scenario!!.onActivity { activity ->
            val model = ViewModelProvider(activity)[NavigationViewModel::class.java]
            val item = model.buildDrawerItems(isLoggedIn = false, regionValid = true, darkMode = false, isRecentScreen = false)
                .first { it.text == text }
            model.onDrawerItemClick(item, activity, NavHostController(activity))
        }
    }

    @Test
    fun donateOpensPatreon() {
        tapDrawerItem("Apóyanos")

        val intent = waitForStartedActivity { it.action == Intent.ACTION_VIEW }
        assertEquals("https://www.patreon.com/bePatron?u=00000000", intent.dataString)
    }

    @Test
    fun shareTheAppOffersItsText() {
        tapDrawerItem("Compartir")

        val chooser = waitForStartedActivity { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Legión Anime"))
    }

    @Test
    fun rateOpensTheAppListing() {
        tapDrawerItem("Califícanos")

        val intent = waitForStartedActivity { it.action == Intent.ACTION_VIEW }
        assertEquals("market://details?id=aplicaciones.paleta.legionanimexs", intent.dataString)
    }

    @Test
    fun moreAppsOpensTheDeveloperPage() {
        tapDrawerItem("Otras Apps")

        val intent = waitForStartedActivity { it.action == Intent.ACTION_VIEW }
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", intent.dataString)
    }

    @Test
    fun followersGroupOpensItsLink() {
        // The `lsn` module as a v1/recents answer stores it: "<name>|<reversed url>|<label>,...".
        background { MyApplication.current.settings.setModules(28, "fb|puorg/elpmaxe.koobecaf//:sptth|Facebook,") }
        tapDrawerItem("Grupo de Seguidores")
        var model: NavigationViewModel? = null
        scenario!!.onActivity { model = ViewModelProvider(it)[NavigationViewModel::class.java] }
        compose.waitUntil(10_000) { model!!.socialFonts.value.isNotEmpty() }
        assertEquals(listOf("fb -- Facebook"), model!!.socialFonts.value)

        scenario!!.onActivity { model!!.getSocialUrl(0, it) }

        val intent = waitForStartedActivity { it.action == Intent.ACTION_VIEW }
        assertEquals("https://facebook.example/group", intent.dataString)
    }
}
