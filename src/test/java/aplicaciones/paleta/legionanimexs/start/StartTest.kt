package aplicaciones.paleta.legionanimexs.start

import android.content.Intent
import androidx.test.platform.app.InstrumentationRegistry
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MainActivity
import aplicaciones.paleta.legionanimexs.MyApplication
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The app starts (MyApplication, MainActivity, splash) and leaves the splash; a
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

    @Test
    fun shortcutDestinationRestartsTheActivityOnlyOnce() {
        launch()
        waitForText("Legion Anime", 10_000)
        scenario!!.onActivity { activity ->
            val instrumentation = InstrumentationRegistry.getInstrumentation()
            val started = shadowOf(activity)
            while (started.nextStartedActivity != null) continue
            // A launcher shortcut reaches the activity while it is on top.
            instrumentation.callActivityOnNewIntent(activity,
                Intent(activity, MainActivity::class.java).putExtra("shortcut_destination", "Emission"))
            val restart = started.nextStartedActivity
            assertNotNull(restart)
            // Android hands the CLEAR_TOP and SINGLE_TOP restart back to this activity.
            instrumentation.callActivityOnNewIntent(activity, restart)
            assertNull(started.nextStartedActivity)
        }
    }
}
