package aplicaciones.paleta.legionanimexs.settings

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.navigation.Routes
import com.ixdatra.Ixdatra
import io.draderia.sdk.Draderia
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sdk.network.CrowdSDK
import stubs.server.CrowdRoutes
import stubs.server.SettingsRoutes

/**
 * Jobs 76 to 81: notification, behaviour and background settings, the family-friendly lock, the
 * colours of a section and the data-sharing consent, from the settings screens reached by route.
 */
class SettingsTest : AppTestBase() {

    private val settings: SharedSettingsRepository get() = MyApplication.current.settings

    private fun click(text: String) {
        val node = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    private fun openSettings(route: Any = Routes.Settings, title: String = "Animes nuevos") {
        launch(route)
        waitForText(title)
    }

    @Test
    fun notifyEveryNewAnimeIsKeptByTheServer() {
        launch()
        background { settings.setSession(1, "ajustes@example.com", "token-ajustes", "") }
        scenario!!.close()
        openSettings()

        click("Animes nuevos")

        eventually(20_000) { SettingsRoutes.notifyAllNewAnimes["token-ajustes"] == 1 }
        eventually(10_000) {
            background { MyApplication.current.notificationPreferences.getNotificationAllNewEmission() }
        }
    }

    @Test
    fun withoutSessionTheServerRefusesAndNothingIsStored() {
        openSettings()

        click("Animes nuevos")

        compose.waitForIdle()
        Thread.sleep(1_500)
        compose.waitForIdle()
        assertFalse(background { MyApplication.current.notificationPreferences.getNotificationAllNewEmission() })
    }

    @Test
    fun automaticSeenIsStored() {
        openSettings()
        assertFalse(background { settings.getAutomaticSeen() })

        click("Marcar como visto automáticamente")

        eventually(10_000) { background { settings.getAutomaticSeen() } }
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

        eventually(10_000) { background { settings.getImageBase64() } == "" }
    }

    @Test
    fun familyFriendlyLockKeepsItsPassword() {
        openSettings()

        click("Modo Familiar")
        compose.onNode(hasSetTextAction()).performTextInput("secreto")
        click("OK")
        waitForText("Para mayor seguridad")
        assertTrue(background { settings.getFamilyFriendly() })

        click("Aceptar")
        click("Modo Familiar")
        compose.onNode(hasSetTextAction()).performTextInput("otra")
        click("OK")
        waitForText("Contraseña incorrecta")
        assertTrue(background { settings.getFamilyFriendly() })
    }

    @Test
    fun sectionColourIsKeptAndResetToItsDefault() {
        openSettings(Routes.CustomRecents, "Fondo")

        click("Fondo")
        click("OK")
        eventually(10_000) { background { settings.getColor("recents_bg", false) }.isNotBlank() }
        val stored = background { settings.getColor("recents_bg", false) }
        assertEquals(8, stored.length)

        click("Fondo")
        click("Restablecer")
        eventually(10_000) { background { settings.getColor("recents_bg", false) }.isBlank() }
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
        background { aplicaciones.paleta.legionanimexs.moneDataIxdaTra(MyApplication.current) }
    }

    @Test
    fun consentToShareDataStartsThePartners() {
        shareData(1)
        eventually { Ixdatra.partners.isNotEmpty() && Ixdatra.partners.all { it.isStarted } }
        assertTrue(Ixdatra.partners.map { it.id }.containsAll(listOf("draderia", "p3crowd", "teragence")))
        assertEquals(true, Ixdatra.Consent.get(MyApplication.current)?.granted)
        assertTrue(Draderia.isStarted)
        // The measurement SDK registered this device with its server under the id it reports.
        assertTrue(CrowdSDK.instanceId.value.isNotEmpty())
        assertTrue(CrowdSDK.instanceId.value in CrowdRoutes.registrations)
    }

    @Test
    fun withoutConsentNoPartnerStarts() {
        shareData(0)
        compose.waitForIdle()
        assertEquals(null, Ixdatra.Consent.get(MyApplication.current))
        assertTrue(Ixdatra.partners.isNotEmpty())
        assertTrue(Ixdatra.partners.none { it.isStarted })
        assertFalse(Draderia.isStarted)
        assertEquals("", CrowdSDK.instanceId.value)
    }
}
