/*
 * Writes favorites as XML anime entries and opens output streams for export files in the shared
 * Downloads folder. exportToXml appends entries to a serializer the caller has already started and
 * must finish itself. On Q and later, createExportStream returns a stream plus the URI of a
 * MediaStore row inserted as pending. The caller writes and closes the stream, then passes that
 * URI to clearPending so the file becomes visible. Below Q it writes a plain File and returns no
 * URI, so clearPending does nothing.
 */
package aplicaciones.paleta.legionanimexs.core.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import aplicaciones.paleta.legionanimexs.favorites.ui.model.FavoriteOrMoreModel

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

import org.xmlpull.v1.XmlSerializer

class UFileExporter(private val context: Context) {

    companion object {

        /**
         * Writes one anime element with five children per model, using null namespaces;
         * update_on_import is fixed to "1" and both status strings are the same for every entry.
         * An empty list writes nothing.
         */
        fun exportToXml(xmlSerializer: XmlSerializer, listOfModel: List<FavoriteOrMoreModel>, myStatus: String, legionStatus: String) {
            for (anime in listOfModel) {
                xmlSerializer.startTag(null, "anime")

                xmlSerializer.startTag(null, "series_animedb_id")
                val localDbId = anime.malId
                val animeDbId = localDbId.toString()
                xmlSerializer.text(animeDbId)
                xmlSerializer.endTag(null, "series_animedb_id")

                xmlSerializer.startTag(null, "series_title")
                xmlSerializer.text(anime.name)
                xmlSerializer.endTag(null, "series_title")

                xmlSerializer.startTag(null, "update_on_import")
                xmlSerializer.text("1")
                xmlSerializer.endTag(null, "update_on_import")

                xmlSerializer.startTag(null, "my_status")
                xmlSerializer.text(myStatus)
                xmlSerializer.endTag(null, "my_status")

                xmlSerializer.startTag(null, "legion_status")
                xmlSerializer.text(legionStatus)
                xmlSerializer.endTag(null, "legion_status")

                xmlSerializer.endTag(null, "anime")
            }
        }

    }

    /**
     * Any exception yields (null, null); on Q and later a failed insert also gives a null stream
     * and URI. Below Q an existing file with the same name is truncated by FileOutputStream.
     */
    fun createExportStream(fileName: String, mimeType: String): Pair<OutputStream?, Uri?> {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                    // IS_PENDING 1 keeps the new item hidden from other apps until clearPending
                    // resets it.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }
                val fileUri = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues)
                val stream = fileUri?.let { resolver.openOutputStream(it) }
                Pair(stream, fileUri)
            } else {
                val downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val file = File(downloadsFolder, fileName)
                val stream = FileOutputStream(file)
                Pair(stream, null)
            }
        } catch (_: Exception) {
            Pair(null, null)
        }
    }

    /**
     * Does nothing for a null URI or below Q; call it only after the stream has been written and
     * closed.
     */
    fun clearPending(uri: Uri?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
            val updateValues = ContentValues().apply {
                put(MediaStore.MediaColumns.IS_PENDING, 0)
            }
            context.contentResolver.update(uri, updateValues, null, null)
        }
    }

}
