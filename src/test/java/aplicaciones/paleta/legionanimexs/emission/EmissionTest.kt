package aplicaciones.paleta.legionanimexs.emission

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
 * The airing list shows the anime on air from the server, each with its release day.
 */
class EmissionTest : AppTestBase() {


    @Test
    fun airingListShowsTheAnimeOnAirWithTheirDay() {
        online()
        launch(Routes.Emission)

        waitForText("Kaze no Ken")
        waitForText("Kage Tantei")
        val screen = screenText()
        // Kaze no Ken comes out on Mondays (day 1), Kage Tantei on Fridays (day 5).
        assert(screen.contains("Lunes") && screen.contains("Viernes")) { screen }
        assertFalse(screen, screen.contains("Hoshi no Gakuen"))
    }
}
