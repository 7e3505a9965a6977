package aplicaciones.paleta.legionanimexs.calendar

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertFalse
import org.junit.Test

/**
 * Picking a day in the release calendar lists the episodes the server has for that day.
 */
class CalendarTest : AppTestBase() {

    /** The picker's text mode takes the digits of a date in the order of the locale's short date. */
    private fun dateDigits(year: String, month: String, day: String): String {
        val pattern = (DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()) as SimpleDateFormat).toPattern()
        return if (pattern.indexOf('M') < pattern.indexOf('d')) "$month$day$year" else "$day$month$year"
    }

    @Test
    fun pickingADayListsItsEpisodes() {
        launch(Routes.Calendar)
        waitForText("Calendario")

        // The picker's mode toggle (the only clickable node with an "input" description) switches
        // to typing the date.
        compose.onAllNodes(
            hasClickAction() and SemanticsMatcher("mode toggle") { node ->
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
                    .any { it.contains("input", true) || it.contains("entrada", true) }
            }
        ).onFirst().performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput(dateDigits("2024", "04", "12"))

        waitForText("Kaze no Ken")
        waitForText("Episodio 2")
        // Only that day's episode: episodes 1 and 3 come out on other days of the month.
        val screen = screenText()
        assertFalse(screen, screen.contains("Episodio 1") || screen.contains("Episodio 3"))
    }
}
