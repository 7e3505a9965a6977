package aplicaciones.paleta.legionanimexs.search

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Job 26: the filter sheet of the advanced search (reached by its route) searches the directory
 * with the chosen filters. Then the quick search (job 22, from the recents top bar) on an empty
 * query: the directory opens with the whole catalogue.
 */
class SearchTest : AppTestBase() {

    private fun clickText(text: String) {
        compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()
    }

    @Test
    fun filterByTypeShowsOnlyThatType() {
        launch(Routes.AdvancedSearch)
        waitForText("Filtrar")

        // The "Tipo:" field opens its dialog; only the film is chosen.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Tipo:")), useUnmergedTree = true)
            .onFirst().performClick()
        waitForText("Película")
        clickText("Película")
        clickText("Aceptar")
        clickText("Filtrar")

        waitForText("Tetsu no Yoru")
        compose.waitUntil(10_000) { !screenText().contains("Filtrar") }
        val screen = screenText()
        assertFalse(screen, screen.contains("Kaze no Ken") || screen.contains("Ryuu no Mori"))
    }

    @Test
    fun quickSearchOnAnEmptyQueryOpensTheWholeDirectory() {
        launch(Routes.Recents)
        waitForText("Kage Tantei")

        compose.onAllNodes(hasContentDescription("Buscar") and hasClickAction()).onFirst().performClick()
        waitForText("Busca por palabra para una mejor búsqueda")
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()

        waitForText("Directorio")
        waitForText("Ryuu no Mori")
        assertTrue(screenText().contains("Kaze no Ken") || screenText().contains("Kage Tantei"))
    }
}
