/*
 * Exercises the favorites screen end to end against the stub state held in BrowseState and
 * SynopsisState. Each test starts with both cleared and a fresh TestMediaStore registered as the
 * MediaStore provider; logIn stores a session and seeds the account's lists under one token. Tests
 * act through Compose semantics and check the screen or that state. Import goes through pickFile,
 * which answers the document request with a file written to the provider, and export is read back
 * from the same provider by name prefix.
 */
package aplicaciones.paleta.legionanimexs.favorites

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.DaggerMyApplication_HiltComponents_SingletonC
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.navigation.Routes
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.w3c.dom.Element
import stubs.server.BrowseState
import stubs.server.SynopsisState

/**
 * From the "Favoritos y más" screen (reached by route) against the stand-in server:
 * the account's lists in six tabs and their layouts, removing / sending to Descartados and removing
 * from the last 30 seen, searching within the lists, importing (a MyAnimeList file; a .txt theme) and
 * exporting (xls, xml, txt, read back from Downloads); plus the rules import rests on: it needs a
 * session, and a file that isn't an export is refused.
 */
class FavoritesTest : AppTestBase() {

    /**
     * The token the seeded state is keyed by; logIn stores it and every BrowseState or
     * SynopsisState check reads it back.
     */
    private val token = "token-favoritos"
    private lateinit var downloads: TestMediaStore

    /**
     * Cast to the generated singleton component only to reach its dataStoreProvider, so
     * favoritesFormat reads the same DataStore the screen writes.
     */
    private val component
        get() = MyApplication.current.generatedComponent() as DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl

    @Before
    fun clearMarks() {
        BrowseState.clear()
        SynopsisState.clear()
        // Registering under MediaStore.AUTHORITY routes the app's Downloads inserts and the
        // picker's reads to this in-memory store; a new instance each test keeps earlier export
        // files out of downloads.file().
        downloads = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }

    /** Logged in, as login stores the session, with lists the account keeps at the server. */
    private fun logIn() {
        background { MyApplication.current.settings.setSession(1, "favoritos@example.com", token, "") }
        // Favorites are ids 1 and 2 (Kaze no Ken, Hoshi no Gakuen); lists 2, 3 and 4 get one anime
        // each, the titles tabsShowTheAccountListsAndTheLayoutChanges expects on those tabs.
        BrowseState.favorites[token] = mutableSetOf(1, 2)
        SynopsisState.list(token, 2) += 5
        SynopsisState.list(token, 3) += 4
        SynopsisState.list(token, 4) += 3
        // Episodes 101 and 102 are marked seen in both stub states, giving the last-30 tab two
        // entries of Kaze no Ken.
        for (episode in listOf(101, 102)) {
            BrowseState.seenEpisodes.getOrPut(token) { mutableSetOf() } += episode
            SynopsisState.markSeen(token, episode, true)
        }
    }

    private fun openFavorites(header: String) {
        launch(Routes.FavoriteAndMore)
        waitForText(header)
    }

    private fun clickIcon(description: String) {
        compose.onAllNodes(hasContentDescription(description) and hasClickAction()).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun longClick(text: String) {
        compose.onAllNodes(hasText(text, substring = true) and SemanticsMatcher.keyIsDefined(SemanticsActions.OnLongClick))
            .onFirst().performSemanticsAction(SemanticsActions.OnLongClick)
    }

    /** The next tab: the tab row is not clickable, the pager turns. */
    private fun nextTab(header: String) {
        // Waiting for the header after PageRight makes sure the new page shows before the next
        // step acts on it.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.PageRight)).onFirst()
            .performSemanticsAction(SemanticsActions.PageRight)
        waitForText(header)
    }

    /**
     * The stored favorites layout: 4 is the grid, 0 the first layout and 1 the list, as the checks
     * below use them.
     */
    private fun favoritesFormat() = background {
        FavoritesPreferences(component.dataStoreProvider.get(), MyApplication.current.settings).getFormatView()
    }

    /** Taps Importar and answers the document picker, as Android does, with a file in Downloads. */
    private fun pickFile(name: String, type: String, content: String) {
        clickIcon("Importar")
        // waitForIdle lets the click start the picker request, so nextStartedActivityForResult
        // below finds it.
        compose.waitForIdle()
        scenario!!.onActivity { activity ->
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
            // The file is inserted into the stub Downloads with the given name and MIME type, its
            // bytes written through the resolver, and its URI returned as the picker's result.
            val uri: Uri = activity.contentResolver.insert(
                MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    put(MediaStore.MediaColumns.MIME_TYPE, type)
                },
            )!!
            activity.contentResolver.openOutputStream(uri)!!.use { it.write(content.toByteArray()) }
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    @Test
    fun tabsShowTheAccountListsAndTheLayoutChanges() {
        logIn()
        openFavorites("Tienes 2 Favoritos")
        assertTrue(screenText().contains("Kaze no Ken") && screenText().contains("Hoshi no Gakuen"))

        nextTab("Estás siguiendo 1 series")
        waitForText("Kage Tantei")
        nextTab("Tienes 1 series pendientes.")
        waitForText("Yume Kissa")
        nextTab("Has finalizado 1 series")
        waitForText("Tetsu no Yoru")
        nextTab("Ep. 2")
        nextTab("Has descartado 0 series")

        // The grid (4) turns to the next layout, the first (0), and it is remembered.
        assertEquals(4, favoritesFormat())
        // eventually retries until the stored layout has changed, as it may not have yet when the
        // click returns.
        clickIcon("Formato")
        eventually { favoritesFormat() == 0 }
    }

    @Test
    fun removeSendsToDescartadosAndLast30LosesTheEpisode() {
        logIn()
        openFavorites("Tienes 2 Favoritos")

        // By default a long press sends the anime to Descartados.
        longClick("Kaze no Ken")
        waitForText("Tienes 1 Favoritos")
        // Discarding moves id 1 out of favorites and into list 5, Descartados, which the last long
        // press of this test empties again.
        eventually { !BrowseState.isFavorite(token, 1) && 1 in SynopsisState.list(token, 5) }

        // Four page turns go from Favoritos to the last-30 tab.
        for (header in listOf("Estás siguiendo", "pendientes", "Has finalizado", "Ep. 2")) nextTab(header)
        // The latest seen episode (102) comes first.
        longClick("Kaze no Ken")
        // Only 102 is unmarked and 101 stays seen, so the long press removes one episode, not the
        // whole anime.
        eventually { !BrowseState.isSeen(token, 102) && BrowseState.isSeen(token, 101) }

        nextTab("Has descartado 1 series")
        longClick("Kaze no Ken")
        waitForText("Has descartado 0 series")
        eventually { 1 !in SynopsisState.list(token, 5) }
    }

    @Test
    fun searchWithinTheLists() {
        logIn()
        openFavorites("Tienes 2 Favoritos")

        clickIcon("Buscar")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("hoshi")

        waitForText("Encontrados 1  Favoritos con nombre hoshi")
        assertFalse(screenText().contains("Kaze no Ken"))
    }

    @Test
    fun theKeyboardSearchKeepsTheTypedTitle() {
        logIn()
        openFavorites("Tienes 2 Favoritos")

        clickIcon("Buscar")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("hoshi")
        // Same search as the previous test, ended with the keyboard's action, after which the
        // typed text and its one result must remain.
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()

        waitForText("Encontrados 1  Favoritos con nombre hoshi")
        assertFalse(screenText().contains("Kaze no Ken"))
    }

    @Test
    fun importOfAMyAnimeListFileReachesTheServer() {
        logIn()
        openFavorites("Tienes 2 Favoritos")

        pickFile(
            "myanimelist.xml", "text/xml",
            """<?xml version="1.0" encoding="UTF-8"?><myanimelist>
              <anime><series_animedb_id>35298</series_animedb_id><series_title>Kage Tantei</series_title><my_status>Watching</my_status></anime>
              <anime><series_animedb_id>0</series_animedb_id><series_title>Yume Kissa</series_title><my_status>Completed</my_status></anime>
            </myanimelist>""",
        )

        waitForText("Perfecto, ahora solo realiza una búsqueda avanzada")
        // Kage Tantei, Watching with MAL id 35298, becomes favorite 5; Yume Kissa, Completed with
        // MAL id 0, still lands in list 4, the finished list.
        assertTrue(BrowseState.isFavorite(token, 5))
        assertTrue(4 in SynopsisState.list(token, 4))
    }

    @Test
    fun importOfAFileThatIsNotAnExportIsRefused() {
        logIn()
        openFavorites("Tienes 2 Favoritos")

        pickFile("notas.json", "application/json", """{"pendientes": ["Kage Tantei", "Yume Kissa"]}""")

        waitForText("No fue posible leer el archivo.")
        // The JSON file is refused, so Kage Tantei (id 5) does not become a favorite.
        assertFalse(BrowseState.isFavorite(token, 5))
    }

    @Test
    fun importOfAnEmptyExportIsRefused() {
        logIn()
        openFavorites("Tienes 2 Favoritos")

        // The file has the export's myinfo header but no anime elements, so there is nothing to
        // import.
        pickFile("myanimelist.xml", "text/xml", "<myanimelist><myinfo><user_export_type>1</user_export_type></myinfo></myanimelist>")

        waitForText("No hay datos para importar.")
    }

    @Test
    fun importWithoutLoginAsksToLogIn() {
        openFavorites("Tienes 0 Favoritos")

        pickFile(
            "myanimelist.xml", "text/xml",
            "<myanimelist><anime><series_title>Kage Tantei</series_title><my_status>Watching</my_status></anime></myanimelist>",
        )

        waitForText("Para subir favoritos y más por favor inicia sesión")
        // Without a session nothing is sent: no token gets a favorites entry.
        assertTrue(BrowseState.favorites.isEmpty())
    }

    @Test
    fun importOfATxtFileAppliesATheme() {
        openFavorites("Tienes 0 Favoritos")

        // A Tema Legión file: the third section format (favorites) becomes the list (1).
        pickFile("Tema_Legion_.txt", "text/plain", "START\nColors\nForms\ny0------1\ny1------1\ny2-----1\n\nTHE END")

        waitForText("Tema legión aplicado")
        // The theme's y2 line sets the favorites layout; its 1 is stored as the list layout.
        eventually { favoritesFormat() == 1 }
    }

    @Test
    fun exportWritesTheListsToDownloads() {
        logIn()
        openFavorites("Tienes 2 Favoritos")

        clickIcon("Exportar")
        waitForText("Archivos Guardados")

        // The Excel sheet: one column per list under its name.
        HSSFWorkbook(downloads.file("Favoritos_").inputStream()).use { book ->
            val sheet = book.getSheetAt(0)
            // Collects one column's cell texts, with "" for missing rows or cells; empty entries
            // are dropped before comparing, leaving the list name and its titles.
            val column = { c: Int -> (0..sheet.lastRowNum).map { sheet.getRow(it)?.getCell(c)?.stringCellValue ?: "" } }
            assertEquals(listOf("Favoritos", "Kaze no Ken", "Hoshi no Gakuen"), column(0).filter { it.isNotEmpty() })
            assertEquals(listOf("Siguiendo", "Kage Tantei"), column(1).filter { it.isNotEmpty() })
            assertEquals(listOf("Terminados", "Tetsu no Yoru"), column(3).filter { it.isNotEmpty() })
        }
        // The MyAnimeList file: each anime with its MAL id and status.
        val xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(downloads.file("myanimelist_from_legion_"))
        // Each anime element becomes its id, title and status texts, so a whole entry is checked
        // with one list comparison.
        val anime = (0 until xml.getElementsByTagName("anime").length).map { i ->
            val e = xml.getElementsByTagName("anime").item(i) as Element
            listOf("series_animedb_id", "series_title", "my_status").map { e.getElementsByTagName(it).item(0).textContent }
        }
        assertTrue(anime.toString(), listOf("34566", "Kaze no Ken", "Watching") in anime)
        assertTrue(anime.toString(), listOf("35298", "Kage Tantei", "On-Hold") in anime)
        // Five entries: the two favorites plus one each from the following, pending and finished
        // lists.
        assertEquals(5, anime.size)
        // The theme file: colours, then the four section formats (favorites: the grid, 4).
        val theme = downloads.file("Tema_Legion_").readText()
        assertTrue(theme, theme.startsWith("START\nColors\nx0-----") && theme.endsWith("THE END"))
        // The favorites line carries 4, the grid that is still stored, as this test changes no
        // layout.
        assertTrue(theme, theme.contains("\ny2-----4\n"))
    }
}
