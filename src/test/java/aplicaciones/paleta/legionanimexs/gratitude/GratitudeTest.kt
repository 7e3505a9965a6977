package aplicaciones.paleta.legionanimexs.gratitude

import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import org.junit.Assert.assertFalse
import org.junit.Test

/** The list of supporters, from the dashboard's patreons. */
class GratitudeTest : AppTestBase() {

    @Test
    fun supportersAreListed() {
        launch(Routes.Gratitude)

        waitForText("Mariana López")
        waitForText("Carlos Pérez")
        waitForText("Lucía Gómez")
        waitForText("Agradecimientos")
        // Outside a valid region the "Apóyanos" button is not offered.
        assertFalse(screenText().contains("Apóyanos"))
    }
}
