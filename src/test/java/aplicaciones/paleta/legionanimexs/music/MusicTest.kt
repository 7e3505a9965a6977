/*
 * Each test opens a music route, waits for text from the server before each click (the next
 * screen's nodes only exist once it arrives) and ends by checking the screen's text, the
 * ACTION_VIEW intent started or the page the web screen loaded. openSong holds the shared path
 * from the openings list through one anime's files to a song's lyrics screen, so song tests start
 * there.
 */
package aplicaciones.paleta.legionanimexs.music

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.news.clickText
import aplicaciones.paleta.legionanimexs.news.waitForStartedActivity
import aplicaciones.paleta.legionanimexs.news.waitForWebPage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The openings/endings list, an anime's media files, a song's lyrics and its
 * watch/download links, random openings.
 */
class MusicTest : AppTestBase() {

    private fun openSong(anime: String, song: String) {
        launch(Routes.OptionsMusic)
        waitForText(anime)
        clickText(anime)
        waitForText("Archivos $anime")
        waitForText(song)
        clickText(song)
        waitForText("Letras, Openings y Endings")
    }

    @Test
    fun songShowsItsLyricsAndOpensItsFullVersion() {
        openSong("Kaze no Ken", "Viento Azul")
        waitForText("Aoi Band")

        // Each language tab swaps the lyrics shown; waiting for each tab's own text proves the
        // switch took place, not just that the tab exists.
        clickText("Inglés")
        waitForText("Wind, to the blue sky")
        clickText("Japonés")
        waitForText("風よ 青い空へ")

        clickText("Detalles")
        clickText("Versión Full")
        // With a download link the app asks which link to use first; Descargar then Aceptar opens
        // the file's address rather than the watch link.
        waitForText("Elija una opción:")
        clickText("Descargar")
        clickText("Aceptar")
        val intent = waitForStartedActivity { it.action == Intent.ACTION_VIEW }
        assertTrue(intent.dataString == "https://files.example/kaze-op1.mp3")
    }

    @Test
    fun lyricWithoutEnglishTextHasNoEnglishTab() {
        openSong("Kaze no Ken", "Noche Tranquila")

        // Romaji is waited for before the assertions, so the tab row is drawn and the absence of
        // Inglés is not read off a screen still loading.
        waitForText("Romaji")
        assertTrue(screenText().contains("Japonés"))
        assertFalse(screenText().contains("Inglés"))
        clickText("Romaji")
        waitForText("Shizuka na yoru ni")

        // With no download link the watch link opens at once, without asking.
        clickText("Detalles")
        clickText("Versión Full")
        val intent = waitForStartedActivity { it.action == Intent.ACTION_VIEW }
        assertTrue(intent.dataString == "https://www.youtube.com/watch?v=kaze-ed1")
    }

    @Test
    fun searchWithoutMatchesIsNoLoadErrorAndClearingShowsAll() {
        launch(Routes.OptionsMusic)
        waitForText("Kaze no Ken")

        compose.onAllNodes(hasContentDescription("Buscar") and hasClickAction()).onFirst().performClick()
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("zzz")
        // The list filters as text is typed; the assertion after this shows that an empty match is
        // not reported as a load error.
        compose.waitUntil(10_000) { !screenText().contains("Kaze no Ken") }
        assertFalse(screenText().contains("No se pudo cargar la lista de música"))

        // The field's clear icon.
        compose.onAllNodes(hasContentDescription("") and hasClickAction(), useUnmergedTree = true).onFirst().performClick()
        waitForText("Kaze no Ken")
    }

    @Test
    fun videoFileOpensInTheWebScreen() {
        launch(Routes.MediaFiles(1, "Kaze no Ken"))
        waitForText("Opening completo")

        clickText("Opening completo")

        waitForWebPage("https://media.example/kaze-op2.html")
        waitForText("Manga")
    }

    @Test
    fun animeWithoutFilesShowsTheServerMessage() {
        // Anime 3 has no media files, so the screen shows the server's message instead of a list.
        launch(Routes.MediaFiles(3, "Tetsu no Yoru"))

        waitForText("Sin archivos para este anime.")
    }

    @Test
    fun randomOpeningsOpenTheirPage() {
        launch(Routes.OptionsMusic)
        waitForText("Música Random")

        clickText("Música Random")

        waitForWebPage("https://openings.moe")
    }
}
