package aplicaciones.paleta.legionanimexs.faq

import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.news.waitForWebPage
import org.junit.Test

/** The FAQ, the help portal's page under the screen's title. */
class FaqTest : AppTestBase() {

    @Test
    fun faqOpensTheHelpPage() {
        launch(Routes.Faq)

        waitForWebPage("http://faq.help-portal.example/")
        waitForText("Preguntas Frecuentes")
    }
}
