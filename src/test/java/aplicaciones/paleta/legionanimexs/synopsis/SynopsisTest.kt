package aplicaciones.paleta.legionanimexs.synopsis

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.navigation.Routes
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.BrowseState
import stubs.server.SynopsisState

/** Jobs 27, 28 and 30: the synopsis of an anime with its episodes, its marks and its rating. */
class SynopsisTest : AppTestBase() {

    private val token = "token-sinopsis"

    @Before
    fun clearMarks() {
        BrowseState.clear()
        SynopsisState.clear()
    }

    /** Logged in, as login stores the session. */
    private fun logIn() = runBlocking {
        MyApplication.current.settings.setSession(1, "legionario@example.com", token, "")
    }

    /** Icon buttons without a label (the list marks, the rating stars), in screen order. */
    private fun unlabelledButtons(): List<SemanticsNode> {
        val unlabelled = SemanticsMatcher("no label") {
            !it.config.contains(SemanticsProperties.Text) && !it.config.contains(SemanticsProperties.ContentDescription)
        }
        return compose.onAllNodes(hasClickAction() and unlabelled).fetchSemanticsNodes()
    }

    /** Runs the node's click action (the synopsis card lays its buttons out at zero size here). */
    private fun clickNode(node: SemanticsNode) {
        compose.onAllNodes(SemanticsMatcher("id ${node.id}") { it.id == node.id }).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
    }

    @Test
    fun synopsisShowsTheAnimeAndItsEpisodes() {
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        assertTrue(screenText().contains("Espada del Viento"))
        compose.onAllNodes(hasText("Episodios") and hasClickAction()).onFirst().performClick()
        waitForText("0/3")
    }

    @Test
    fun markAsFavoriteReachesTheServer() {
        logIn()
        launch(Routes.SynopsisArgs(animeId = 1))
        waitForText("Un joven espadachín recorre el reino")
        // The first mark of the card is Favorito.
        clickNode(unlabelledButtons().first())
        waitForText("Favorito exitoso")
        assertTrue(BrowseState.isFavorite(token, 1))
    }

    @Test
    fun ratingIsSentWhenLoggedIn() {
        logIn()
        launch(Routes.SynopsisArgs(animeId = 2))
        waitForText("Hoshi no Gakuen")
        val before = unlabelledButtons().map { it.id }.toSet()
        compose.onAllNodes(hasContentDescription("Edit")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Calificar")
        val stars = unlabelledButtons().filter { it.id !in before }
        clickNode(stars[3])
        compose.onAllNodes(hasText("Enviar", substring = true) and hasClickAction()).onFirst().performClick()
        waitForText("Calificación guardada")
        compose.waitUntil(10_000) { SynopsisState.ratings[2]?.get(token) != null }
    }

    @Test
    fun ratingWithoutLoginIsRefused() {
        launch(Routes.SynopsisArgs(animeId = 2))
        waitForText("Hoshi no Gakuen")
        val before = unlabelledButtons().map { it.id }.toSet()
        compose.onAllNodes(hasContentDescription("Edit")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Calificar")
        clickNode(unlabelledButtons().filter { it.id !in before }[4])
        compose.onAllNodes(hasText("Enviar", substring = true) and hasClickAction()).onFirst().performClick()
        waitForText("iniciar sesión")
        assertTrue(SynopsisState.ratings[2].isNullOrEmpty())
    }
}
