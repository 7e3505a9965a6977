package aplicaciones.paleta.legionanimexs.favorites

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.nio.file.Files

/**
 * Android's MediaStore Downloads as the export writes to it and the document picker hands files
 * from it (Robolectric has no media provider): rows kept in memory, each file in a temporary folder.
 */
class TestMediaStore : ContentProvider() {
    class Row(val id: Long, val values: ContentValues, val file: File)

    val rows = mutableListOf<Row>()
    private val folder by lazy { Files.createTempDirectory("downloads").toFile() }

    override fun onCreate() = true

    // The export writes its three files at once.
    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = Row(rows.size + 1L, ContentValues(values ?: ContentValues()), File(folder, "${rows.size + 1}"))
        rows += row
        return ContentUris.withAppendedId(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), row.id)
    }

    @Synchronized
    private fun row(uri: Uri) = rows.first { it.id == ContentUris.parseId(uri) }

    /** The file saved under a name that starts with [prefix]. */
    fun file(prefix: String): File =
        rows.first { it.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith(prefix) }.file

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        val cursor = MatrixCursor(arrayOf("_id"))
        rows.filter { selection == null || it.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) == args?.firstOrNull() }
            .forEach { cursor.addRow(arrayOf(it.id)) }
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        values?.let { row(uri).values.putAll(it) }
        return 1
    }

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun getType(uri: Uri): String? = row(uri).values.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(row(uri).file, ParcelFileDescriptor.parseMode(mode))
}
