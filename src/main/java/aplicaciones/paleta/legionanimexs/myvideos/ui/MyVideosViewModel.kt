/*
 * Reads device videos from MediaStore, newest first, and appends them to a list the caller owns
 * and passes in; it also deletes a video either by file path or by content Uri. The class holds no
 * list of its own, so the caller decides when to clear or reuse the list. A document picked by the
 * user is appended to the same kind of list through handleSelectedDirectory.
 */
package aplicaciones.paleta.legionanimexs.myvideos.ui

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.myvideos.model.MyVideo
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject

@HiltViewModel
class MyVideosViewModel @Inject constructor(): ViewModel(

) {
    private val alertViewModel = AlertViewModel()

        fun loadVideos(context: Context, videoPaths: MutableList<MyVideo>) {
            // From API 29 (Q) onward the external volume Uri is requested by name; older versions
            // use the fixed EXTERNAL_CONTENT_URI constant.
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }

            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA
            )

            // Sorting by date added descending means the newest video is appended first.
            val sortOrder = "${MediaStore.Video.Media.DATE_ADDED} DESC"


            // query can return null; the use block below then does nothing and the list stays
            // unchanged.
            val query = context.contentResolver.query(
                uri,
                projection,
                null,
                null,
                sortOrder
            )

            // use closes the cursor when the block ends, even if it throws; the DATA index is
            // looked up once, and if it is -1 the loop still walks every row but adds nothing.
            query?.use { cursor ->
                val columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                while (cursor.moveToNext()) {
                    if (columnIndex != -1) {
                        val videoPath = cursor.getString(columnIndex)
                        // El nombre del video será lo que está después del último "/"
                        val videoName = videoPath.split("/").last()
                        // Entries are only appended, so a second call without clearing the list
                        // adds every video again; for example "/sdcard/Movies/clip.mp4" becomes
                        // name "clip.mp4".
                        videoPaths.add(MyVideo(videoPath, videoName, ""))
                    }
                }
            }
        }

        /**
         * Returns true only when the file existed, delete reported success and the file is then
         * gone; a path that does not exist returns false without touching anything.
         */
        fun deleteVideoFile(path:String):Boolean{
            val file = File(path)
            return if (file.exists() && file.delete() && !file.exists()) {
                // Ruta del archivo eliminado (antes de actualizar la galería)
                val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri.parse(file.absolutePath)
                } else {
                    Uri.fromFile(File(file.absolutePath))
                }
                true
            } else {
                false
            }
        }

        /**
         * Each outcome shows a short Toast and returns a Boolean; any exception, including the
         * NullPointerException from the !! on a null DocumentFile, is caught and gives false.
         */
        fun deleteVideo(context:Context, videoUri: Uri):Boolean {
            return try {
                val documentFile = DocumentFile.fromSingleUri(context, videoUri)
                // When the document is not writable, no delete is tried.
                if (documentFile!!.canWrite() ) {
                    if( documentFile.delete() ) { // Intentar eliminar
                        // El archivo ha sido eliminado del sistema
                        Toast.makeText(context, "Video eliminado", Toast.LENGTH_SHORT).show()
                        true
                    }else{
                        Toast.makeText(context, "No se pudo eliminar el video", Toast.LENGTH_SHORT).show()
                        false
                    }
                } else {
                    Toast.makeText(context, "No se puede eliminar este archivo", Toast.LENGTH_SHORT).show()
                    false
                }
            } catch (e: Exception) {
                Toast.makeText(context, "Error al eliminar el video", Toast.LENGTH_SHORT).show()
                false
            }
        }

    /**
     * The path stored is the Uri string; the name is the document's display name, or the text
     * after the last "/" of the Uri string when that name is null.
     */
    fun handleSelectedDirectory(context: Context, uri: Uri, videoPaths: MutableList<MyVideo>) {
        // El documento elegido se agrega a la lista con su nombre visible
        val name = DocumentFile.fromSingleUri(context, uri)?.name ?: uri.toString().split("/").last()
        videoPaths.add(MyVideo(uri.toString(), name, ""))
    }

}
