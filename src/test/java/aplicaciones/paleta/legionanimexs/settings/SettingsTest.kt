package aplicaciones.paleta.legionanimexs.settings

import android.app.AlarmManager
import android.app.Application
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.navigation.Routes
import com.bradania.android.sdk.BradaniaSDK
import com.bradania.android.sdk.utils.ConfigLoader
import com.bradania.android.sdk.utils.PreferenceStore
import com.ixdatra.Ixdatra
import io.draderia.sdk.Draderia
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowNetworkCapabilities
import sdk.network.CrowdSDK
import stubs.server.CrowdRoutes
import stubs.server.SettingsRoutes

/**
 * Notification, behaviour and background settings, the family-friendly lock, the
 * colours of a section and the data-sharing consent, from the settings screens reached by route.
 */
class SettingsTest : AppTestBase() {

    /**
     * A getter rather than a stored field, so every use reads MyApplication.current afresh and
     * follows the application of the latest launch.
     */
    private val settings: SharedSettingsRepository get() = MyApplication.current.settings
    /**
     * Also resolved on each access: the generated Hilt component is cast to its singleton
     * implementation to reach the video-player preferences provider.
     */
    private val videos get() =
        (MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl).videoPlayersPreferencesProvider.get()

    /**
     * Takes the first clickable node with that text.
     */
    private fun click(text: String) {
        val node = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        // Scrolling fails for a node with no scrollable parent; runCatching ignores that so the
        // click still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** The checkbox of the switch row titled [title]. */
    private fun checkbox(title: String) =
        compose.onNode(isToggleable() and hasAnySibling(hasText(title)), useUnmergedTree = true)

    /**
     * Waiting for the title text confirms the screen has rendered before any click.
     */
    private fun openSettings(route: Any = Routes.Settings, title: String = "Animes nuevos") {
        launch(route)
        waitForText(title)
    }

    @Test
    fun notifyEveryNewAnimeIsKeptByTheServer() {
        // The first launch only stores the session; closing it makes the second launch start with
        // that token.
        launch()
        background { settings.setSession(1, "ajustes@example.com", "token-ajustes", "") }
        scenario!!.close()
        openSettings()

        click("Animes nuevos")

        eventually(20_000) { SettingsRoutes.notifyAllNewAnimes["token-ajustes"] == 1 }
        eventually(10_000) {
            background { MyApplication.current.notificationPreferences.getNotificationAllNewEmission() }
        }
        waitForText("Recibirás un aviso de cada anime nuevo.")
        checkbox("Animes nuevos").assertIsOn()
    }

    @Test
    fun withoutSessionTheServerRefusesAndNothingIsStored() {
        openSettings()

        click("Animes nuevos")

        // With no session the server refuses the change, and the screen must show the refusal,
        // keep the switch off and store nothing.
        waitForText("Inicia sesión para cambiar esta opción.")
        checkbox("Animes nuevos").assertIsOff()
        assertFalse(background { MyApplication.current.notificationPreferences.getNotificationAllNewEmission() })
    }

    @Test
    fun automaticSeenIsStored() {
        openSettings()
        // The stored default is off, so the later true can only come from the click.
        assertFalse(background { settings.getAutomaticSeen() })

        click("Marcar como visto automáticamente")

        eventually(10_000) { background { settings.getAutomaticSeen() } }
    }

    @Test
    fun goToLastVideoShowsWhatItStores() {
        launch()
        background {
            settings.setImageShow(false)
            videos.setGoToLastVideo(true)
        }
        scenario!!.close()
        openSettings()
        // assertIsOn throws until the stored value has loaded, so the check is retried and counted
        // only once it passes.
        waitFor("the stored choice shown") { runCatching { checkbox("Ir al último video").assertIsOn() }.isSuccess }

        click("Ir al último video")

        checkbox("Ir al último video").assertIsOff()
        eventually(10_000) { !background { videos.getGoToLastVideo() } }
        // Turning off the last-video row must leave the unrelated image-show setting as it was
        // stored.
        assertFalse(background { settings.getImageShow() })
    }

    @Test
    fun backgroundImageIsRemoved() {
        launch()
        background {
            settings.saveImage("aW1hZ2Vu")
            settings.setLaCode("fondo")
        }
        scenario!!.close()
        openSettings()

        click("Quitar la imagen de fondo")

        // The removal is checked through the stored image reading back empty.
        eventually(10_000) { background { settings.getImageBase64() } == "" }
    }

    @Test
    fun familyFriendlyLockKeepsItsPassword() {
        openSettings()

        click("Modo Familiar")
        // onNode needs exactly one text field on screen, which is the password dialog's.
        compose.onNode(hasSetTextAction()).performTextInput("secreto")
        click("OK")
        waitForText("Para mayor seguridad")
        // Setting a first password turns the lock on at once.
        assertTrue(background { settings.getFamilyFriendly() })

        click("Aceptar")
        click("Modo Familiar")
        compose.onNode(hasSetTextAction()).performTextInput("otra")
        click("OK")
        waitForText("Contraseña incorrecta")
        // A wrong password on the second attempt is rejected and the lock stays on.
        assertTrue(background { settings.getFamilyFriendly() })
    }

    @Test
    fun sectionColourIsKeptAndResetToItsDefault() {
        openSettings(Routes.CustomRecents, "Fondo")

        click("Fondo")
        click("OK")
        eventually(10_000) { background { settings.getColor("recents_bg", false) }.isNotBlank() }
        val stored = background { settings.getColor("recents_bg", false) }
        // The accepted colour is stored as eight hex digits, the same form that saveColor takes in
        // the next test.
        assertEquals(8, stored.length)

        click("Fondo")
        // Restablecer clears the stored value instead of writing a default colour.
        click("Restablecer")
        eventually(10_000) { background { settings.getColor("recents_bg", false) }.isBlank() }
    }

    @Test
    fun storedSectionColourIsShown() {
        launch()
        background { settings.saveColor("FFE91E63", "recents_bg") }
        scenario!!.close()
        openSettings(Routes.CustomRecents, "Fondo")

        // The swatch closes the row: the test draws the screen and reads the swatch's middle.
        val row = compose.onAllNodes(hasText("Fondo") and hasClickAction()).onFirst().fetchSemanticsNode()
        // The sample point lies 18 dp inside the row's right edge, converted to pixels: at density
        // 2 that is 36 px left of the edge, on the row's vertical centre.
        val x = (row.boundsInWindow.right - 18 * row.layoutInfo.density.density).toInt()
        val app = ApplicationProvider.getApplicationContext<Application>()
        eventually(10_000) {
            // The screenshot is retaken until the swatch has drawn the colour, whose ARGB int
            // matches the stored string.
            val screen = BitmapFactory.decodeFile(screenshot(File(app.cacheDir, "ajustes.png")).path)
            screen.getPixel(x, row.boundsInWindow.center.y.toInt()) == 0xFFE91E63.toInt()
        }
    }

    /**
     * The alert's choice as stored ([report] 1 is consent, in a valid region), then what MyApplication
     * runs once the data service is initialised.
     */
    private fun shareData(report: Int) {
        launch()
        background {
            settings.setLocationReport(report)
            settings.setNewsAvaliable("1")
        }
        scenario!!.close()
        // The data-service start is called directly with the current application, after the first
        // launch has closed.
        background { aplicaciones.paleta.legionanimexs.moneDataIxdaTra(MyApplication.current) }
    }

    @Test
    fun consentToShareDataStartsThePartners() {
        // WorkManager in the app's main process, as NotificationsTest starts it.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // WorkManager starts only in the configured default process, so the shadow process name is
        // set to the package name first.
        ShadowApplication.setProcessName(context.packageName)
        // WorkManager.initialize throws if it is already initialised, hence the guard.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().setDefaultProcessName(context.packageName).build())
        shareData(1)
        // all() is true on an empty list, so isNotEmpty keeps the wait from passing before any
        // partner is registered.
        eventually { Ixdatra.partners.isNotEmpty() && Ixdatra.partners.all { it.isStarted } }
        assertTrue(Ixdatra.partners.map { it.id }.containsAll(listOf("bradania", "draderia", "p3crowd", "teragence")))
        assertEquals(true, Ixdatra.Consent.get(MyApplication.current)?.granted)
        assertTrue(Draderia.isStarted)
        // Bradania: background testing switched on, and its start fetched the config from its server.
        assertTrue(BradaniaSDK.isBackgroundNetworkTesting(MyApplication.current))
        eventually { ConfigLoader.getCachedConfig(MyApplication.current)?.jobs?.isNotEmpty() == true }
        // The measurement SDK registered this device with its server under the id it reports.
        assertTrue(CrowdSDK.instanceId.value.isNotEmpty())
        assertTrue(CrowdSDK.instanceId.value in CrowdRoutes.registrations)

        // On Wi-Fi, Bradania's alarm runs its jobs: job j1's Wi-Fi command c1 is started.
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // Fake capabilities with internet and a Wi-Fi transport are set on the active network, so
        // the SDK's jobs see Wi-Fi.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, wifi)
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // The alarm is scheduled asynchronously after the start, so the test waits for it before
        // firing it by hand.
        eventually { alarms.peekNextScheduledAlarm() != null }
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        // The job's outcome is read from the SDK's own preference store; the long timeout covers
        // its asynchronous run.
        eventually(60_000) { PreferenceStore.getInstance(context).getString("GEOFENCE_TEST_ACTIONS", null)?.contains("c1") == true }
        // The alarm's passive worker ends at once (no location permission here) and leaves no receiver behind.
        eventually { WorkManager.getInstance(context).getWorkInfosByTag("PASSIVE_WORKER_ONE_TIME").get().let { it.isNotEmpty() && it.all { work -> work.state.isFinished } } }
        // The receiver is matched by class name, as the test holds no reference to it.
        assertTrue(shadowOf(context as android.app.Application).registeredReceivers.none { it.broadcastReceiver.javaClass.name == "com.bradania.android.sdk.Workers.StateReceiver" })
    }

    @Test
    fun withoutConsentNoPartnerStarts() {
        shareData(0)
        // Settle pending work first so that a late start would show up in the checks below.
        compose.waitForIdle()
        assertEquals(null, Ixdatra.Consent.get(MyApplication.current))
        // The partners are still registered without consent; only their start is withheld.
        assertTrue(Ixdatra.partners.isNotEmpty())
        assertTrue(Ixdatra.partners.none { it.isStarted })
        assertFalse(Draderia.isStarted)
        assertFalse(BradaniaSDK.isBackgroundNetworkTesting(MyApplication.current))
        assertNull(ConfigLoader.getCachedConfig(MyApplication.current))
        assertEquals("", CrowdSDK.instanceId.value)
    }
}
