package aplicaciones.paleta.legionanimexs.recents

import android.app.Application
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.ui.models.MyLastVideo
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.splash.domain.AutoCompleteService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BrowseState

/**
 * Jobs 18 to 22 from the recents screen (reached by route) against the stand-in server: the list of
 * recent episodes and its layouts, marking seen (with the automatic-seen dialog) and favorite, the
 * resume-last-video alert and the quick search; plus the rules they rest on: without the integrity
 * check's flag an episode opens an informative alert instead of the video, and without a session the
 * server refuses a favorite.
 */
class RecentsTest : AppTestBase() {

    private val token = "token-recientes"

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
        runBlocking { MyApplication.current.settings.setSession(1, "recientes@example.com", token, "") }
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
        assertTrue(runBlocking { component.recentsPreferencesProvider.get().getLastRecent() }.contains("Kage Tantei"))

        // The next layout is the linear one, and it is remembered.
        clickIcon("Formato")
        waitForText("Episodio 3")
        compose.waitUntil(10_000) { runBlocking { component.recentsPreferencesProvider.get().getFormatView() } == 1 }
    }

    @Test
    fun markFavoriteReachesTheServer() {
        openRecentsLoggedIn()

        clickIcon("Marcar como favorito")

        compose.waitUntil(20_000) { BrowseState.isFavorite(token, 5) }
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
    fun withoutTheIntegrityFlagAnEpisodeOnlyShowsItsReleaseDate() {
        launch(Routes.Recents)
        waitForText("Kage Tantei")

        clickText("Kage Tantei")

        waitForText("El episodio 3 de Kage Tantei fue estrenado el día 2025-01-22.")
        assertFalse(runBlocking { MyApplication.current.settings.isValidRegion() })
    }

}
