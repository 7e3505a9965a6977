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
 * The filter sheet of the advanced search (reached by its route) searches the directory
 * with the chosen filters. Then the quick search (from the recents top bar) on an empty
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

        // The "Tipo:" field (the clickable box right of its label; the label's semantic siblings
        // span every filter row) opens its dialog; only the film is chosen.
        val label = compose.onNode(hasText("Tipo:"), useUnmergedTree = true).fetchSemanticsNode().boundsInRoot
        val fields = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Tipo:")), useUnmergedTree = true)
        val field = fields.fetchSemanticsNodes().withIndex()
            .filter { it.value.boundsInRoot.left >= label.left && it.value.boundsInRoot.top < label.bottom && it.value.boundsInRoot.bottom > label.top }
            .minBy { it.value.boundsInRoot.left }.index
        fields[field].performClick()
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
        // The recents top bar's search icon (the list itself is not needed here).
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasContentDescription("Buscar") and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
        }

        compose.onAllNodes(hasContentDescription("Buscar") and hasClickAction()).onFirst().performClick()
        waitForText("Busca por palabra para una mejor búsqueda")
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()

        waitForText("Directorio")
        waitForText("Ryuu no Mori")
        assertTrue(screenText().contains("Kaze no Ken") || screenText().contains("Kage Tantei"))
    }
}
