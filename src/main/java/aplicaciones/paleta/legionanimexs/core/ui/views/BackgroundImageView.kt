/*
 * Draws a bitmap as a full-size, center-cropped background image, and draws nothing when the
 * bitmap is null.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale

@Composable
fun BackgroundImageView(bitmap: Bitmap?) {
    bitmap?.let {
        val imageBitmap = it.asImageBitmap()
        // The BitmapPainter is remembered per imageBitmap key, so it is rebuilt whenever that key
        // differs from the previous composition.
        val fondo = remember(imageBitmap) { BitmapPainter(imageBitmap) }
        val alpha = 1.0f
        Image(
            fondo,
            "Imagen de Fondo",
            Modifier.fillMaxSize(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
            alpha = alpha
        )
    }
}
