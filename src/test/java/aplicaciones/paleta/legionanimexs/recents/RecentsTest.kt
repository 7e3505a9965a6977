package aplicaciones.paleta.legionanimexs.recents

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.data.preferences.TipsPreferences
import aplicaciones.paleta.legionanimexs.core.ui.models.MyLastVideo
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.splash.domain.AutoCompleteService
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BrowseState

/**
 * From the recents screen (reached by route) against the stand-in server: the list of
 * recent episodes and its layouts, marking seen (with the automatic-seen dialog) and favorite, the
 * resume-last-video alert and the quick search; plus the rules they rest on: without the integrity
 * check's flag an episode opens an informative alert instead of the video, and without a session the
 * server refuses a favorite.
 */
class RecentsTest : AppTestBase() {

    private val token = "token-recientes"
    private val zone = TimeZone.getDefault()

    private val component
        get() = MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl

    @Before
    fun clearMarks() {
        BrowseState.clear()
    }

    // Through the click action itself: on the small test window the refresh button can lie over a card.
    private fun clickText(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun clickIcon(description: String) {
        compose.onAllNodes(hasContentDescription(description) and hasClickAction()).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Starts the app once to store a session, then opens recents with it. */
    private fun openRecentsLoggedIn() {
        launch()
        background { MyApplication.current.settings.setSession(1, "recientes@example.com", token, "") }
        scenario!!.close()
        launch(Routes.Recents)
        waitForText("Kage Tantei")
    }

    @Test
    fun recentEpisodesAreListedByDateAndTheLayoutChanges() {
        launch(Routes.Recents)

        // Latest first: Kage Tantei's episode 3 came out on 2025-01-22.
        waitForText("Kage Tantei")
        val screen = screenText()
        assertTrue(screen, screen.contains("2025-01-22") && screen.contains("Ep. 3"))
        assertTrue(background { component.recentsPreferencesProvider.get().getLastRecent() }.contains("Kage Tantei"))

        // The next layout is the linear one, and it is remembered.
        clickIcon("Formato")
        waitForText("Episodio 3")
        eventually { background { component.recentsPreferencesProvider.get().getFormatView() } == 1 }
    }

    @Test
    fun markSeenReachesTheServerAndOffersAutomaticSeen() {
        openRecentsLoggedIn()

        clickIcon("Marcar como visto")

        eventually { BrowseState.isSeen(token, 503) }
        waitForText("Visto automático")
        clickText("Aceptar")
        eventually { background { MyApplication.current.settings.getAutomaticSeen() } }
    }

    @Test
    fun markFavoriteReachesTheServer() {
        openRecentsLoggedIn()

        clickIcon("Marcar como favorito")

        eventually { BrowseState.isFavorite(token, 5) }
    }

    @Test
    fun favoriteWithoutSessionIsRefusedByTheServer() {
        launch(Routes.Recents)
        waitForText("Kage Tantei")

        clickIcon("Marcar como favorito")

        waitForText("Inicia sesión para guardar tus favoritos.")
        assertTrue(BrowseState.favorites.isEmpty())
    }

    @Test
    fun aSingleStoredTipIsShownAfterItWasRead() {
        launch()
        background {
            component.dataStoreProvider.get().edit {
                it[TipsPreferences.tipKey] = "Consejo único--Un solo consejo guardado."
                it[TipsPreferences.lastReadTipKey] = 0
            }
        }
        scenario!!.close()
        launch(Routes.Recents)

        waitForText("Kage Tantei")
        waitForText("Un solo consejo guardado.")
    }

    @Test
    fun lastVideoIsOfferedAndAcceptingTakesIt() {
        launch()
        background {
            component.videoPlayersPreferencesProvider.get().setMyLastVideo(
                MyLastVideo("", 102, 1, false, true, 0f, "Kaze no Ken", "2", "")
            )
        }
        scenario!!.close()
        launch(Routes.Recents)

        waitForText("¿Continuar viendo?")
        assertTrue(screenText().contains("Kaze no Ken"))
        clickText("Aceptar")

        // The stored last video is taken (cleared) once accepted, and the alert goes away.
        eventually { background { component.videoPlayersPreferencesProvider.get().getLastVideo() }.animeName.isEmpty() }
        eventually { !screenText().contains("¿Continuar viendo?") }
    }

    @Test
    fun withoutTheIntegrityFlagAnEpisodeOnlyShowsItsReleaseDate() {
        launch(Routes.Recents)
        waitForText("Kage Tantei")

        clickText("Kage Tantei")

        waitForText("El episodio 3 de Kage Tantei fue estrenado el día 2025-01-22.")
        assertFalse(background { MyApplication.current.settings.isValidRegion() })
    }

    @Test
    fun quickSearchSuggestsNamesAndOpensTheDirectory() {
        // The splash skips the prefetch at night (19:00 to 4:59 on the device's clock): the device
        // is put in a time zone where it is noon now.
        val utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY)
        val offset = 12 - utcHour
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (if (offset >= 0) "+" else "-") + Math.abs(offset)))
        // The splash starts AutoCompleteService; Robolectric only records a started service, so it
        // is run here as Android would run it.
        launch()
        val app = ApplicationProvider.getApplicationContext<Application>()
        var started: Intent? = null
        eventually {
            started = started ?: generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == AutoCompleteService::class.java.name }
            started != null
        }
        Robolectric.buildService(AutoCompleteService::class.java, started).create().startCommand(0, 1)
        eventually { background { component.autoCompletePreferencesProvider.get().getAutoComplete() }.contains("Kage Tantei") }
        // The list is read when the app's screens start: the next start offers it.
        scenario!!.close()
        launch(Routes.Recents)
        waitForText("Kage Tantei")

        clickIcon("Buscar")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Ka")

        val suggestion = hasText("Kaze no Ken") and hasClickAction()
        // The suggestions follow the text once it has stood still for 300 ms (of the test's clock).
        compose.mainClock.advanceTimeBy(400)
        eventually { compose.onAllNodes(suggestion, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(suggestion, useUnmergedTree = true).onFirst().performSemanticsAction(SemanticsActions.OnClick)

        // The directory opens with that search: only Kaze no Ken.
        eventually { !screenText().contains("Kage Tantei") && screenText().contains("Kaze no Ken") }
        assertFalse(screenText().contains("Hoshi no Gakuen"))
    }

    @After
    fun restoreTimeZone() {
        TimeZone.setDefault(zone)
    }
}
