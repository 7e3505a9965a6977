package aplicaciones.paleta.legionanimexs.notifications

import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication

/** A push message is stored and shown, and the notification centre lists it. */
class NotificationsTest : AppTestBase() {

    /**
     * runBlocking with first() reads only the flow's current snapshot, so anything that waits for
     * a change must call this again, as the waitUntil loops below do.
     */
    private fun stored() = runBlocking { MyApplication.current.notificationsRepository.getAllNotifications().first() }

    @Test
    fun pushMessageIsStoredAndShownAsSystemNotification() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The app's main process (named after its package, as on a device), where WorkManager runs
        // work at once; then what androidx.startup's WorkManagerInitializer does from the merged
        // manifest on a device.
        ShadowApplication.setProcessName(context.packageName)
        // Skipped when WorkManager already exists, since it can be initialized only once per
        // process.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(context.packageName).build())
        val message = RemoteMessage.Builder("legion@fcm.googleapis.com")
            .addData("title", "Episodio 4 disponible")
            .addData("body", "Ya puedes ver Kaze no Ken 4")
            .addData("kind", "1")
            .addData("id_anime", "1")
            .addData("id_ep", "104")
            .build()
        // create() runs the service's onCreate, so it is ready before the message is handed to it
        // directly, with no Firebase delivery.
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(message)

        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        val deadline = System.currentTimeMillis() + 20_000
        // Each round idles the main looper so posted work can run. The 20 s deadline ends the
        // loop, and if nothing was shown, single() below fails.
        while (manager.allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // single() also fails if the message posted more than one notification.
        val shown = manager.allNotifications.single()
        assertEquals("Episodio 4 disponible", shadowOf(shown).contentTitle)
        assertEquals("Ya puedes ver Kaze no Ken 4", shadowOf(shown).contentText)
        val saved = stored().single { it.title == "Episodio 4 disponible" }
        // The data values "1", "104" and "1" were sent as strings, so these checks show the stored
        // row parsed them into numbers.
        assertTrue(saved.idAnime == 1 && saved.idEp == 104 && saved.kind == 1)
    }

    @Test
    fun notificationCenterSyncsFromServerAndDeletes() {
        // Logged in (as login stores it): the centre then syncs with the server.
        background { MyApplication.current.settings.setSession(1, "legionario@example.com", "token-notificaciones", "") }
        launch(Routes.NotificationCenter)
        waitForText("Bienvenido a Legión")
        assertTrue(stored().any { it.title == "Bienvenido a Legión" })

        compose.onAllNodes(hasContentDescription("Close"), useUnmergedTree = true).onFirst().performClick()
        // Removal is checked in the repository and on screen separately, each with its own wait.
        compose.waitUntil(10_000) { stored().none { it.title == "Bienvenido a Legión" } }
        compose.waitUntil(10_000) { !screenText().contains("Bienvenido a Legión") }
    }
}
