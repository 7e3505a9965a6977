package aplicaciones.paleta.legionanimexs.myvideos

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import aplicaciones.paleta.legionanimexs.AppTestBase
import aplicaciones.paleta.legionanimexs.navigation.Routes
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.VideoRoutes

/**
 * A video in the device's Downloads folder (where the app's downloads go) is listed on "my
 * videos", plays in the device's video player and is deleted from the device. The test plays the
 * device's media index (MediaStore), which Robolectric lacks.
 */
class MyVideosTest : AppTestBase() {

    @Test
    fun downloadedVideoIsListedPlayedAndDeleted() {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val file = File(dir, "Kaze_no_Ken_1.mp4").apply { writeBytes(VideoRoutes.shortMp4) }
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
        val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)

        launch(Routes.MyVideos)
        waitForText("Kaze_no_Ken_1.mp4")

        compose.onAllNodes(hasContentDescription("Reproducir"), useUnmergedTree = true).onFirst().performClick()
        lateinit var intent: Intent
        compose.waitUntil(10_000) { app.nextStartedActivity?.also { intent = it }?.action == Intent.ACTION_VIEW }
        // The viewer gets the video's row in the media index: a bare path has no scheme to open.
        assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, DeviceMediaStore.id(file)), intent.data)
        assertEquals("video/mp4", intent.type)

        compose.onAllNodes(hasContentDescription("Eliminar"), useUnmergedTree = true).onFirst().performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Kaze_no_Ken_1.mp4"), useUnmergedTree = true).fetchSemanticsNodes().isEmpty()
        }
        assertFalse(file.exists())
    }
}

/** The device's media index for the test: the videos in the Downloads folder, one row each. */
class DeviceMediaStore : ContentProvider() {
    private val columns = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA)

    private fun videos(): List<File> =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            .listFiles { f -> f.name.endsWith(".mp4") }?.sortedBy { it.name } ?: emptyList()

    companion object {
        fun id(file: File) = (file.name.hashCode().toLong() and 0xffffff)
    }

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection ?: columns)
        videos().filter { selection == null || selectionArgs?.firstOrNull() == it.path }.forEach { file ->
            val row = mapOf(MediaStore.Video.Media._ID to id(file), MediaStore.Video.Media.DISPLAY_NAME to file.name, MediaStore.Video.Media.DATA to file.path)
            cursor.addRow(cursor.columnNames.map { row[it] })
        }
        return cursor
    }

    /** A row goes once its file is gone (the app deletes the file first) or with its file. */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1)
        val file = videos().firstOrNull { id(it) == id }
        return if (file == null) (if (id >= 0) 1 else 0) else if (file.delete()) 1 else 0
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
