package aplicaciones.paleta.legionanimexs.core.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.core.graphics.drawable.toBitmap

import coil.ImageLoader
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import coil.request.SuccessResult

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Image helpers: download, save to the gallery or the cache, and share.
 */
class UImages {

    /**
     * Downloads the image at [imageUrl]; null when it can't be had.
     */
    suspend fun getBitmapFromImageUrl(context: Context, imageUrl: String): Bitmap? {
        val request = ImageRequest.Builder(context).data(imageUrl).allowHardware(false).build()
        val result = ImageLoader(context).execute(request)
        return (result as? SuccessResult)?.drawable?.toBitmap()
    }

    /**
     * The image a Compose painter has loaded; null while it hasn't.
     */
    fun getBitmapFromPainter(context: Context, painter: AsyncImagePainter?): Bitmap? {
        val state = painter?.state as? AsyncImagePainter.State.Success ?: return null
        return state.result.drawable.toBitmap()
    }

    /**
     * Saves [bitmap] as a PNG in the app's cache and returns its file URI.
     */
    suspend fun saveImageToCache(context: Context, bitmap: Bitmap, imageName: String): Uri =
        withContext(Dispatchers.IO) {
            val folder = File(context.cacheDir, "images").apply { mkdirs() }
            val file = File(folder, "$imageName.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(file)
        }

    /**
     * Downloads the image into the app's cache; null when it can't be had.
     */
    suspend fun getUriFromImageUrl(context: Context, imageUrl: String, imageName: String): Uri? {
        val bitmap = getBitmapFromImageUrl(context, imageUrl) ?: return null
        return saveImageToCache(context, bitmap, imageName)
    }

    /**
     * Downloads the image and saves it to the gallery, in Pictures/[folderName].
     */
    suspend fun saveImageAtExternalDirectory(context: Context, imageUrl: String, folderName: String): Boolean {
        val bitmap = getBitmapFromImageUrl(context, imageUrl) ?: return false
        val name = "${folderName}_${System.currentTimeMillis()}.jpg"
        return withContext(Dispatchers.IO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, name)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folderName")
                }
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    ?: return@withContext false
                context.contentResolver.openOutputStream(uri)?.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)
                } ?: return@withContext false
            } else {
                val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName)
                folder.mkdirs()
                FileOutputStream(File(folder, name)).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            }
            true
        }
    }

    /**
     * The URI another app is handed for an image saved by this class: its file through the app's
     * FileProvider.
     */
    fun contentUri(context: Context, uri: Uri): Uri = if (uri.scheme == "file") {
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", File(uri.path!!))
    } else uri

    /**
     * Opens the share sheet for an image saved by this class.
     */
    fun shareImage(context: Context, uri: Uri) {
        val shared = contentUri(context, uri)
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, shared)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, "Compartir imagen").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
