package aplicaciones.paleta.legionanimexs.directory

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Job 25: the directory shows the catalogue from the server; the Latin directory only the anime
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
