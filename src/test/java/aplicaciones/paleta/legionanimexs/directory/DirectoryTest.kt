package aplicaciones.paleta.legionanimexs.directory

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.ServerData

/**
 * The directory shows the catalogue from the server; the Latin directory only the anime
 * with Latin audio; a filter nothing matches shows the server's "no more" answer as a message.
 */
class DirectoryTest : AppTestBase() {


    @Test
    fun directoryShowsTheCatalogue() {
        online()
        launch(Routes.DirectoryArgs())

        waitForText("Directorio")
        // Newest first (the default order).
        waitForText("Ryuu no Mori")
        waitForText("Kage Tantei")
    }

    /** The grid (the default layout) shows a banner in each banner slot: the built-in one here. */
    @Test
    fun gridShowsBannersInItsBannerSlots() {
        launch(Routes.DirectoryArgs())

        waitForText("Ryuu no Mori")
        waitForText("cszm 256*256")
    }

    /** 26 anime more than the first page of 24, on a screen where more than five cards fit. */
    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    fun scrollingToTheEndLoadsTheNextPages() {
        val added = (1..44).map { n ->
            ServerData.anime[0].deepCopy().asJsonObject.apply { addProperty("id", 1000 + n); addProperty("name", "Serie $n") }
        }
        added.forEach { ServerData.anime.add(it) }
        try {
            launch(Routes.DirectoryArgs())
            waitForText("Serie 44")
            // Newest first: Kaze no Ken (id 1) is the last anime of the third page.
            eventually {
                compose.onAllNodes(hasScrollToIndexAction()).onFirst().performSemanticsAction(SemanticsActions.ScrollBy) { it(0f, 100_000f) }
                screenText().contains("Kaze no Ken")
            }
        } finally {
            added.forEach { ServerData.anime.remove(it) }
        }
    }

    @Test
    fun latinDirectoryShowsOnlyLatinAnime() {
        online()
        launch(Routes.DirectoryArgs(isLatin = true))

        waitForText("Dir. Latino")
        waitForText("Hoshi no Gakuen")
        val screen = screenText()
        assertFalse(screen, screen.contains("Ryuu no Mori") || screen.contains("Kage Tantei"))
    }

    @Test
    fun filterThatMatchesNothingShowsTheMessage() {
        // A genre no anime of the catalogue has.
        online()
        launch(Routes.DirectoryArgs(genre = "40"))

        waitForText("Ya no hay más directorios por cargar")
        val screen = screenText()
        assertFalse(screen, screen.contains("Ryuu no Mori") || screen.contains("Kaze no Ken"))
    }
}
