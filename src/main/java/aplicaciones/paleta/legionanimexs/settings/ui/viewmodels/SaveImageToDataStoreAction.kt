/*
 * Reads every byte of the image at imageUri and Base64-encodes them with NO_WRAP, so the result is
 * a single line with no line breaks. It saves that string through the shared settings repository,
 * then sets fontSize's intValue to 1.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

internal class SaveImageToDataStoreAction(
    private val viewModel: SettingsViewModel,
    private val imageUri: Uri,
    private val context: Context
) {
    suspend operator fun invoke() {
        val inputStream = context.contentResolver.openInputStream(imageUri)
        val outputStream = ByteArrayOutputStream()

        // use closes the stream after copying. If openInputStream returns null, nothing is copied,
        // so an empty byte array is encoded and an empty string is saved.
        inputStream?.use { it.copyTo(outputStream) }

        val newsByteArray = outputStream.toByteArray()
        val base64 = Base64.encodeToString(newsByteArray, Base64.NO_WRAP)

        viewModel.sharedSettingsRepository.saveImage(base64)

        viewModel.fontSize.intValue = 1
    }
}
