package aplicaciones.paleta.legionanimexs.start

import aplicaciones.paleta.legionanimexs.AppTestBase
import java.io.File
import org.junit.Test

/**
 * The start command (not a test: surefire runs it only when named):
 *   cd app && mvn -o -q test -Dtest=StartApp [-Droute=Emission] [-Dout=target]
 * Starts the stand-in server, MyApplication and MainActivity under Robolectric (the route, if
 * given, as the `shortcut` extra: a Routes name such as "Emission" or a full route string), prints
 * the text of the splash and of the screen the app lands on, and saves both as PNG under the
 * build folder (start-splash.png, start-screen.png).
 */
class StartApp : AppTestBase() {

    @Test
    fun start() {
        val route = System.getProperty("route")?.takeIf { it.isNotBlank() }
        val out = File(System.getProperty("out")?.takeIf { it.isNotBlank() } ?: "target")
        launch(route)

        compose.waitForIdle()
        // With a route the app goes there at once, so the first screen may already be it.
        print(if (screenText().contains("[$SPLASH_BACKGROUND]")) "splash" else "inicio", out.resolve("start-splash.png"))

        waitUntilSplashLeft()
        // Let the screen load what it asks the stand-in server for.
        repeat(10) {
            Thread.sleep(300)
            compose.waitForIdle()
        }
        print(route ?: "start", out.resolve("start-screen.png"))
    }

    private fun print(title: String, png: File) {
        val shot = screenshot(png)
        println("===== Pantalla: $title =====")
        println(screenText())
        println("===== Captura: ${shot.absolutePath} =====")
    }
}
