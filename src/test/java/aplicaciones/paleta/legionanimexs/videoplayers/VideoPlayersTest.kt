/*
 * Drives an episode's providers screen through Compose semantics. Each test launches an
 * EpisodeForProviders built by episode() and waits for the "Elija 1 de las N opciones" header. It
 * then taps icons found by content description or buttons found by text. Server-side seen marks
 * are read from BrowseState, which is cleared before each test; device-side marks are read through
 * EpisodeSeenRepository on the app's Hilt component. Started activities are read from
 * Robolectric's shadow of the application.
 */
package aplicaciones.paleta.legionanimexs.videoplayers

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.BrowseState

/**
 * From the providers screen of an episode (reached by route) against the stand-in
 * server: the providers list with next episode and language switch, marking seen, the prefilled
 * report, the comments and the help; plus an episode with no providers and an unknown episode.
 */
class VideoPlayersTest : AppTestBase() {

    /**
     * The session is stored with this string, and BrowseState.isSeen is queried with the same
     * value, so the two must match.
     */
    private val token = "token-video"

    @Before
    fun clearMarks() {
        // Clearing before each test stops seen marks left by an earlier test from satisfying the
        // eventually checks here.
        BrowseState.clear()
    }

    /**
     * Positional order follows EpisodeForProviders(name, anime, "", id, animeId, false). The
     * defaults give episode "1" of anime 1, and the third and last arguments are the same for
     * every test.
     */
    private fun episode(id: Int, name: String = "1", anime: String = "Kaze no Ken", animeId: Int = 1) =
        EpisodeForProviders(name, anime, "", id, animeId, false)

    private fun clickText(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    private fun clickIcon(description: String) {
        // Searching the unmerged tree finds the node that carries the icon's own description.
        // performClick touches its centre, which lands on the enclosing button.
        compose.onAllNodes(hasContentDescription(description), useUnmergedTree = true).onFirst().performClick()
    }

    @Test
    fun providersAreListedNextEpisodeAndLanguageSwitch() {
        launch(episode(101))
        waitForText("Elija 1 de las 4 opciones")
        assertTrue(screenText().contains("Episodio 1"))
        val list = compose.onAllNodes(hasScrollAction(), useUnmergedTree = true).onFirst()
        // performScrollToNode fails if a provider name is absent, so this checks all four are
        // listed; the list then goes back to the top.
        listOf("FJK", "F1S-TAPE", "F1S-BIN", "FRUX").forEach { list.performScrollToNode(hasText(it)) }
        list.performScrollToIndex(0)

        // The next episode of the same anime replaces this one, so the header becomes "Episodio
        // 2".
        clickIcon("Siguiente")
        waitForText("Episodio 2")

        // The Latino version is anime 2: the server answers with its episode of the same name.
        clickIcon("Subtitulado")
        // Both waits below check that the anime and the episode name changed after the switch.
        clickText("Latino")
        waitForText("Hoshi no Gakuen")
        waitForText("Episodio 2")
    }

    /** Whether the device keeps episode [id] as seen (what the synopsis shows). */
    private fun seenOnDevice(id: Int): Boolean? {
        // The cast to the generated singleton component reaches the realm provider directly. The
        // result is null when the device holds no record for the id.
        val component = MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl
        return EpisodeSeenRepository(component.provideRealmProvider.get()).findEpisodeSeenById(id)?.seen
    }

    @Test
    fun markSeenReachesTheServerAndTheDevice() {
        // The first launch brings the app up so settings can be written off the main thread.
        // Closing it lets the episode screen start fresh with the session already stored.
        launch()
        background { MyApplication.current.settings.setSession(1, "video@example.com", token, "") }
        scenario!!.close()
        launch(episode(101))
        waitForText("Elija 1 de las 4 opciones")

        // While the episode is unseen the eye shows this icon, and tapping it marks the episode
        // seen.
        clickIcon("Visibility Off Icon")

        // Both checks are polled because the server call and the database write finish after the
        // click returns.
        eventually { BrowseState.isSeen(token, 101) }
        eventually { seenOnDevice(101) == true }
    }

    @Test
    fun markSeenAsGuestIsKeptOnTheDevice() {
        // No session is stored here, so only the device record is checked.
        launch(episode(102))
        waitForText("Elija 1 de las 4 opciones")

        clickIcon("Visibility Off Icon")

        waitForText("Marcado exitoso")
        eventually { seenOnDevice(102) == true }
    }

    @Test
    fun reportOpensThePrefilledContactForm() {
        launch(episode(101))
        waitForText("Elija 1 de las 4 opciones")

        clickIcon("Report Icon")

        // The form lists the episode's providers to choose the one that fails.
        waitForText("Proveedor que presenta la incidencia:")
        waitForText("Seleccione Proveedor")
    }

    @Test
    fun commentsOpenTheEpisodePage() {
        launch(episode(101))
        waitForText("Elija 1 de las 4 opciones")

        clickIcon("Chat Icon")

        lateinit var intent: Intent
        // Each read of nextStartedActivity takes it off the queue, so the intent last taken is
        // kept for the asserts below.
        eventually {
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
                ?.also { intent = it }?.action == Intent.ACTION_VIEW
        }
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The data URI carries episode id 101 from the launch argument.
        assertEquals("https://animesite.example/comentios/e101", intent.dataString)
    }

    @Test
    fun helpShowsTheInstructions() {
        launch(episode(101))
        waitForText("Elija 1 de las 4 opciones")

        clickIcon("Help Icon")

        waitForText("Seleccione un proveedor de vídeo")
    }

    @Test
    fun episodeWithoutProvidersHasNothingToReport() {
        launch(episode(503, "3", "Kage Tantei", 5))
        // Episode 503 of anime 5 has no providers at the server, so the count in the header is 0.
        waitForText("Elija 1 de las 0 opciones")

        // Without providers there is nothing to report or download.
        val screen = screenText()
        // The screen text is passed as the message, so a failure prints what the screen held.
        assertTrue(screen, !screen.contains("[Report Icon]") && !screen.contains("[Download Icon]"))
    }

    @Test
    fun unknownEpisodeShowsTheServerMessage() {
        // The server does not know id 999, so no header appears; only its error message is
        // awaited.
        launch(episode(999))

        waitForText("No se encontró el episodio.")
    }
}
