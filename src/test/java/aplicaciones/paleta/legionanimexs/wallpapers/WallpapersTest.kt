/*
 * Walks the wallpaper screens and the three actions offered on a photo. Tests launch either the
 * wallpapers route or a PhotoCollectionModel directly, tap a "Vista previa" image, pick an option
 * in the dialog and confirm it. Results are read from Robolectric shadows: the chooser intent the
 * app starts, files written under the cache directory's images folder, and the insert statements
 * the shadow content resolver records. The top-level waitForSavedImage is shared with the synopsis
 * tests; it polls the media store until the saved image decodes.
 */
package aplicaciones.paleta.legionanimexs.wallpapers

import android.app.Application
import android.content.ContentUris
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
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
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.Host
import stubs.server.StandInServer

/**
 * Wallpaper galleries (anime list, collection, photo), and a photo set as
 * wallpaper, saved to the gallery and shared; the images are files the stand-in server serves.
 */
class WallpapersTest : AppTestBase() {

    /**
     * The application context is looked up on each use rather than kept in a field.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /** FileProvider keeps the first test's data folder for the process; each test has its own. */
    @Before
    fun forgetFileProviderPaths() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun clickPhoto() {
        // Previews load asynchronously, so the wait lasts up to 20 seconds for one that is
        // clickable before the first is tapped.
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasContentDescription("Vista previa") and hasClickAction())
                .fetchSemanticsNodes().isNotEmpty()
        }
        compose.onAllNodes(hasContentDescription("Vista previa") and hasClickAction()).onFirst().performClick()
    }

    /** Opens the photo of wallpaper 11 and picks [option] in its dialog. */
    private fun choose(option: String) {
        // The thumbnail and the full image point to the same file on the files host.
        val full = StandInServer.url(Host.FILES) + "wall/1-1.png"
        // Launching a PhotoCollectionModel opens the photo screen directly and skips the anime
        // list and collection.
        launch(PhotoCollectionModel(uuid = "foto-11", id = 11, animeId = 1, min = full, full = full))
        waitForText("Fondo")
        clickPhoto()
        waitForText("¿Qué desea hacer con la imagen?")
        clickText(option)
        // The option is only chosen in the dialog; "Aceptar" confirms it.
        clickText("Aceptar")
    }

    @Test
    fun galleryGoesFromAnimeToCollectionToPhoto() {
        launch(Routes.Wallpapers)
        waitForText("Animes con fondos disponibles:")
        waitForText("Hoshi no Gakuen")

        clickText("Kaze no Ken")
        // Kaze no Ken's collection must show exactly two previews before one is opened.
        compose.waitUntil(20_000) {
            compose.onAllNodes(hasContentDescription("Vista previa") and hasClickAction()).fetchSemanticsNodes().size == 2
        }
        clickPhoto()

        waitForText("Fondo")
        // The anime title leaving the screen shows that the photo screen replaced the collection.
        compose.waitUntil(10_000) { !screenText().contains("Kaze no Ken") }
    }

    @Test
    fun photoIsOfferedAsWallpaper() {
        choose("Establecer como fondo")

        val chooser = waitForStartedActivity { it.action == Intent.ACTION_CHOOSER }
        // The single-argument getParcelableExtra is deprecated but works on every API level,
        // unlike the typed overload, which needs API 33.
        @Suppress("DEPRECATION")
        val target = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA, target.action)
        assertEquals("image/*", target.type)
        // The app's FileProvider hands the image out (a file:// URI fails on a device).
        assertEquals("content://aplicaciones.paleta.legionanimexs.fileprovider/images/wallpaper.png", target.data.toString())
        // A non-empty file shows the image was downloaded and written before it was handed out.
        assertTrue(File(app.cacheDir, "images/wallpaper.png").length() > 0)
    }

    @Test
    fun photoIsSavedToTheGallery() {
        choose("Guardar en galería")

        val resolver = shadowOf(app.contentResolver)
        // The insert happens off the main thread, so the test polls until the resolver has
        // recorded it.
        waitWhileWorking { resolver.insertStatements.isNotEmpty() }
        val insert = resolver.insertStatements.first()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures/legion_anime_fondos", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // Waiting for the bytes here keeps the write inside this test.
        waitForSavedImage()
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
        // Sharing writes share_image.png, a different file from the wallpaper action's
        // wallpaper.png in the same folder.
        assertEquals("content://aplicaciones.paleta.legionanimexs.fileprovider/images/share_image.png", stream.toString())
        assertTrue(File(app.cacheDir, "images/share_image.png").length() > 0)
    }

    @Test
    fun photoWithoutImageIsRefused() {
        // Empty min and full addresses give a photo with no image to load.
        launch(PhotoCollectionModel(uuid = "foto-vacia", id = 99, animeId = 2, min = "", full = ""))
        waitForText("Fondo")
        clickPhoto()
        clickText("Compartir")
        clickText("Aceptar")

        // With no image the app shows this message instead of starting a chooser.
        waitForText("Imagen no existente.")
    }
}

/**
 * Waits until the gallery's image reads back whole. The app writes it after making its row: a test
 * that ended in between left the write to fail on the media store of the next test.
 */
fun AppTestBase.waitForSavedImage() {
    val resolver = ApplicationProvider.getApplicationContext<Application>().contentResolver
    waitWhileWorking {
        // moveToFirst is false on an empty table, so the wait goes on until a row exists.
        resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), null, null, null)!!.use { rows ->
            rows.moveToFirst() && runCatching {
                val image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0))
                resolver.openInputStream(image)!!.use { BitmapFactory.decodeStream(it) } != null
            }.getOrDefault(false)
        }
    }
}
