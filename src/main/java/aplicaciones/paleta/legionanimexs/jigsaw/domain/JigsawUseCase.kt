/*
 * Prepares a wallpaper image for the jigsaw photo picker and forwards puzzle completion to the
 * repository. jigsaw chooses a URL and checks the legacy storage permission. It then loads the
 * bitmap through UImages, corrects its rotation from the EXIF orientation of the file UImages
 * resolves for that URL, and hands it to GalleryPhotoPicker with a flag chosen by the image's
 * shape. Each early exit returns a ValidWallpaper with valid false and a message for the user.
 */
package aplicaciones.paleta.legionanimexs.jigsaw.domain

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import aplicaciones.paleta.legionanimexs.core.utils.UImages
import aplicaciones.paleta.legionanimexs.jigsaw.data.JigsawRepository
import aplicaciones.paleta.legionanimexs.jigsaw.ui.views.GalleryPhotoPicker
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.ValidWallpaper

class JigsawUseCase(
    private val repository: JigsawRepository,
    private val images: UImages
) {
    suspend fun jigsaw(
        context: Context, model: PhotoCollectionModel
    ): ValidWallpaper {
        // Prefers the full-size URL and falls back to the min URL only when full is blank; if both
        // are blank, the not-existing result is returned.
        var urlToSend = model.full
        if (urlToSend.isBlank()) {
            urlToSend = model.min
        }

        var valid = ValidWallpaper(false, urlToSend, "Imagen no existente.")

        // IMAGEN
        if (urlToSend.isNotBlank()) {
            valid = ValidWallpaper(true, urlToSend, "Procesando imagen.")
        }

        if (!valid.valid) return valid

        // PERMISOS
        val activity = context as? Activity
        // Below Android 10 the write-storage permission must be granted at runtime; from Q on,
        // this whole check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val permission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            // The permission is requested only when the context is an Activity, and the method
            // returns either way, so the user must try again after granting; 1003 is the request
            // code the Activity receives in its permission callback.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (activity != null) {
                    ActivityCompat.requestPermissions(
                        activity, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1003
                    )
                }

                return ValidWallpaper(
                    false,
                    "",
                    "Cuando acepte los permisos, vuelva a intentarlo."
                )
            }
        }

        // VALIDAR IMAGEN
        val imageUrl = valid.imageUrl

        // A null bitmap ends the method before any file lookup is done.
        var bitmap =
            images.getBitmapFromImageUrl(
                context, imageUrl
            ) ?: return ValidWallpaper(
                false, "", "No se pudo procesar la imagen"
            )

        // ROTAR IMAGEN
        val file = images.getUriFromImageUrl(
            context = context,
            imageUrl = imageUrl,
            imageName = "share_image"
        )

        if (file == null) return ValidWallpaper(
            false, imageUrl, "No se pudo obtener la ruta de la imagen"
        )

        // ExifInterface below needs a non-null path string, so a missing path ends the method.
        val photo = file.path

        if (photo == null) return ValidWallpaper(
            false, imageUrl, "No se pudo obtener la ruta de la imagen"
        )

        try {
            val exif = ExifInterface(photo)
            // A missing tag reads as ORIENTATION_UNDEFINED, which matches no branch, and mirrored
            // or transposed values are not handled either, so in those cases the bitmap is left
            // unchanged.
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
            )

            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    bitmap = rotateBitmap(bitmap, 180f)
                }

                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    bitmap = rotateBitmap(bitmap, 90f)
                }

                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    bitmap = rotateBitmap(bitmap, 270f)
                }
            }
        } catch (e: Exception) {
            // Unreadable orientation: the bitmap is used as it is
        }

        // VALIDAR TAMAÑO
        val picker = GalleryPhotoPicker()
        picker.context = context
        // The picker receives the screen size in pixels before it is shown.
        picker.ScreenWidth = context.resources.displayMetrics.widthPixels
        picker.ScreenHeight = context.resources.displayMetrics.heightPixels

        if (bitmap.width > bitmap.height) {
            // Integer math. With height 1000, squareTolerance is 20, so width 1015 is stretched to 1015x1015
            // and width 1100 stays as is. Heights under 50 give 0, so those images are never
            // squared.
            val squareTolerance = bitmap.height * 2 / 100

            if (bitmap.width - bitmap.height < squareTolerance) {
                val resize = Bitmap.createScaledBitmap(
                    bitmap, bitmap.width, bitmap.width, true
                )
                // The scaled copy keeps the width and stretches the height up to it, so the picker
                // gets an exactly square image with the true flag.
                picker.mostrarSelectorFotosGaleria(resize, true)
            } else {
                picker.mostrarSelectorFotosGaleria(bitmap, false)
            }
        } else {
            // Portrait and exactly square images go to the picker unscaled with the true flag.
            picker.mostrarSelectorFotosGaleria(bitmap, true)
        }

        // On success this is still the first validated result, holding the chosen URL and the
        // processing message.
        return valid
    }

    /**
     * Delegates straight to the repository; no extra logic is added here.
     */
    suspend fun sendJigsawComplete() = repository.sendJigsawComplete()

    companion object {
        // createBitmap with the rotation matrix returns a new bitmap whose width and height swap
        // for 90 and 270 degrees; the last argument turns on filtering during the transform.
        private fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degrees)

            return Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
            )
        }
    }
}
