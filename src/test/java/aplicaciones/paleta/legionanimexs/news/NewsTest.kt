package aplicaciones.paleta.legionanimexs.news

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The web pages the app shows in its WebView (manga source, CoAnime news, the
 * forum, the store, random sounds, the privacy policy), each reached by its route.
 */
class NewsTest : AppTestBase() {

    @Test
    fun mangaSourceOpensInTheReader() {
        launch(Routes.WebContent(url = "https://manga.example/leer", title = "Manga"))

        waitForWebPage("https://manga.example/leer")
        waitForText("Manga")
    }

    @Test
    fun coAnimeNewsOpen() {
        launch(Routes.CoAnime)

        waitForWebPage("https://coanime.net/")
        waitForText("Noticias CoAnime")
    }

    @Test
    fun forumWithoutTokenOpensTheSiteLogin() {
        launch(Routes.Forum)

        waitForWebPage("https://portal.example/login?redirect=dashboard")
        // The forum page has no top bar of its own.
        assertFalse(screenText().contains("Sitio Oficial"))
    }

    @Test
    fun storeOpens() {
        launch(Routes.Store)

        waitForText("Tienda Digital")
    }

    @Test
    fun randomSoundsOpen() {
        launch(Routes.Sounds)

        waitForWebPage("https://www.myinstants.com/search/?name=anime")
        waitForText("Sonidos Random")
    }

    @Test
    fun privacyPolicyOpens() {
        launch(Routes.PrivacyPolicy)

        waitForWebPage("https://portal.example/politica")
        waitForText("Política de Privacidad")
    }

    @Test
    fun videoLinkInAPageGoesToAVideoApp() {
        launch(Routes.CoAnime)
        waitForWebPage("https://coanime.net/")

        tapVideoLink()

        val intent = waitForStartedActivity { it.action == Intent.ACTION_VIEW }
        assertTrue(intent.dataString == "https://www.youtube.com/watch?v=noticia" && intent.type == "video/*")
    }

    @Test
    fun videoLinkWithoutAVideoAppKeepsThePage() {
        org.robolectric.Shadows.shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        launch(Routes.CoAnime)
        waitForWebPage("https://coanime.net/")

        tapVideoLink()

        assertEquals(listOf("https://coanime.net/"), loadedUrls())
    }

    /** The page's link to a video: the WebView asks its client whether to load it. */
    private fun tapVideoLink() {
        val webView = webViews().first()
        @Suppress("DEPRECATION")
        org.robolectric.Shadows.shadowOf(webView).webViewClient
            .shouldOverrideUrlLoading(webView, "https://www.youtube.com/watch?v=noticia")
    }
}
