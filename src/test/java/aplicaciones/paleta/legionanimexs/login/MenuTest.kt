package aplicaciones.paleta.legionanimexs.login

import android.app.Application
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.data.preferences.DarkModeRepository
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.splash.domain.AutoCompleteService
import java.util.TimeZone
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The background prefetch the splash asks for, the bottom-sheet menu of recents
 * and the dark mode switch of the drawer, from the app's start against the stand-in server.
 */
class MenuTest : AppTestBase() {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private val component
        get() = MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl

    /** Dark mode is kept by a process-wide store: leave it as the app starts (dark). */
    @After
    fun restoreDarkMode() {
        runBlocking { DarkModeRepository(app).saveDarkmode(true) }
        TimeZone.setDefault(zone)
    }

    private val zone = TimeZone.getDefault()

    private fun clickIcon(description: String) {
        compose.onAllNodes(hasContentDescription(description) and hasClickAction()).onFirst().performClick()
    }

    private fun stored(key: String): String =
        runBlocking { component.dataStoreProvider.get().data.first()[stringPreferencesKey(key)].orEmpty() }

    @Test
    fun prefetchFillsAutocompleteTipsAndAdvice() {
        // The splash skips the prefetch at night (19:00 to 4:59 on the device's clock): the device
        // is put in a time zone where it is noon now.
        val offset = 12 - java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (offset >= 0) "+" else "-") + Math.abs(offset)))
        // The splash asks for AutoCompleteService; Android would start it, so it is run here.
        launch()
        var started = shadowOf(app).nextStartedService
        waitFor("the service request") {
            started = started ?: shadowOf(app).nextStartedService
            started?.component?.className == AutoCompleteService::class.java.name
        }
        Robolectric.buildService(AutoCompleteService::class.java, started).create().startCommand(0, 1)

        waitFor("the prefetched data") { stored("uac").isNotEmpty() && stored("advice").isNotEmpty() }
        assertTrue(stored("uac").contains("Kage Tantei"))
        assertTrue(stored("tip_br").startsWith("Recientes--Puedes marcar tus episodios"))
        assertTrue(stored("recommendns").startsWith("3--0--Tetsu no Yoru"))
        assertTrue(stored("advice").contains("Bienvenido a Legión Anime."))
    }

    @Test
    fun bottomSheetLoginItemOpensTheLogin() {
        launch(Routes.Recents)
        waitFor("recents") { screenText().contains("[Abrir Menú]") }
        clickIcon("Abrir Menú")
        waitForText("Búsqueda Avandaza")
        // The sheet's "Iniciar sesión" card (the drawer, closed, has one too).
        compose.onAllNodes(
            hasText("Iniciar sesión") and hasClickAction() and
                hasAnyAncestor(hasAnyDescendant(hasText("Búsqueda Avandaza")))
        ).onFirst().performClick()
        waitForText("Continuar como invitado")
    }

    @Test
    fun darkModeToggledFromTheDrawerIsStored() {
        launch(Routes.Recents)
        waitFor("recents") { screenText().contains("[Menu]") }
        clickIcon("Menu")
        clickIcon("Theme Toggle")
        waitFor("light mode stored") { runBlocking { !DarkModeRepository(app).darkModeFlow.first() } }
        assertFalse(runBlocking { DarkModeRepository(app).darkModeFlow.first() })
    }
}
