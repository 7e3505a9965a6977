package aplicaciones.paleta.legionanimexs.start

import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Jobs 1 and 3: the app starts (MyApplication, MainActivity, splash) and leaves the splash; a
 * notification tap opens the app, stores the notification and shows it.
 */
class StartTest : AppTestBase() {

    @Test
    fun appStartsShowsSplashAndLeavesIt() {
        launch()
        waitForText("Legion Anime", 10_000)
        assertTrue(screenText().contains("[$SPLASH_BACKGROUND]"))

        waitUntilSplashLeft()
        assertTrue(!screenText().contains("[$SPLASH_BACKGROUND]"))
    }

    @Test
    fun notificationIntentIsStoredAndOpensItsScreen() {
        // The extras an FCM data message puts on the launch intent when the user taps it.
        launch {
            putExtra("title", "Nuevo episodio")
            putExtra("body", "Ya salió el episodio 5 de Prueba")
            putExtra("kind", "0")
            putExtra("id_anime", "7")
            putExtra("id_ep", "70")
            putExtra("link", "")
        }
        waitForText("Ya salió el episodio 5 de Prueba")

        val repository = MyApplication.current.notificationsRepository
        compose.waitUntil(10_000) {
            runBlocking { repository.getAllNotifications().first() }.any { it.title == "Nuevo episodio" }
        }
        val stored = runBlocking { repository.getAllNotifications().first() }.first { it.title == "Nuevo episodio" }
        assertTrue(stored.idAnime == 7 && stored.idEp == 70 && stored.kind == 0)
    }
}
