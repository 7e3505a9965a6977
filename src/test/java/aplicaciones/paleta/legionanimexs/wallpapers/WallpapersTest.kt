package aplicaciones.paleta.legionanimexs.wallpapers

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.news.clickText
import aplicaciones.paleta.legionanimexs.news.waitForStartedActivity
import aplicaciones.paleta.legionanimexs.news.waitWhileWorking
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Jobs 56 to 59: wallpaper galleries (anime list, collection, photo), and a photo set as
 * wallpaper, saved to the gallery and shared; the images are files the stand-in server serves.
 */
class WallpapersTest : AppTestBase() {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun clickPhoto() {
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasContentDescription("Vista previa") and hasClickAction())
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodes(hasContentDescription("Vista previa") and hasClickAction()).onFirst().performClick()
    }

    /** Opens the photo of wallpaper 11 and picks [option] in its dialog. */
    private fun choose(option: String) {
        val full = StandInServer.url(Host.FILES) + "wall/1-1.png"
        launch(PhotoCollectionModel(uuid = "foto-11", id = 11, animeId = 1, min = full, full = full))
        waitForText("Fondo")
        clickPhoto()
        waitForText("¿Qué desea hacer con la imagen?")
        clickText(option)
        clickText("Aceptar")
    }

    @Test
    fun galleryGoesFromAnimeToCollectionToPhoto() {
        launch(Routes.Wallpapers)
        waitForText("Animes con fondos disponibles:")
        waitForText("Hoshi no Gakuen")

        clickText("Kaze no Ken")
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasContentDescription("Vista previa") and hasClickAction()).fetchSemanticsNodes().size == 2
        }
        clickPhoto()

        waitForText("Fondo")
        compose.waitUntil(10_000) { !screenText().contains("Kaze no Ken") }
    }

    @Test
    fun photoIsOfferedAsWallpaper() {
        choose("Establecer como fondo")

        val chooser = waitForStartedActivity { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, target.action)
        assertEquals("image/*", target.type)
        val file = File(target.data!!.path!!)
        assertTrue(file.length() > 0)
    }

    @Test
    fun photoIsSavedToTheGallery() {
        choose("Guardar en galería")

        val resolver = shadowOf(app.contentResolver)
        waitWhileWorking { resolver.insertStatements.isNotEmpty() }
        val insert = resolver.insertStatements.first()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures/legion_anime_fondos", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
    }

    @Test
    fun photoIsShared() {
        choose("Compartir")

        val chooser = waitForStartedActivity { it.action == Intent.ACTION_CHOOSER }
        @Suppress("DEPRECATION")
        val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, target.action)
        assertEquals("image/*", target.type)
        @Suppress("DEPRECATION")
        val stream = target.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://aplicaciones.paleta.legionanimexs.fileprovider/images/share_image.png", stream.toString())
        assertTrue(File(app.cacheDir, "images/share_image.png").length() > 0)
    }

    @Test
    fun photoWithoutImageIsRefused() {
        launch(PhotoCollectionModel(uuid = "foto-vacia", id = 99, animeId = 2, min = "", full = ""))
        waitForText("Fondo")
        clickPhoto()
        clickText("Compartir")
        clickText("Aceptar")

        waitForText("Imagen no existente.")
    }
}
