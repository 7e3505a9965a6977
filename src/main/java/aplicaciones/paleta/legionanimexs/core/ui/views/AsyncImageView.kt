/*
 * Shows an image from a URL through Coil, falling back to a local drawable or a gray box. Remote
 * loading is skipped in preview mode, for blank URLs, or when useCoil is false. In those cases the
 * placeholder drawable is drawn directly if it loaded, and a gray rectangle is drawn otherwise.
 * The same blurred modifier is applied in every branch.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import android.os.Build

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R

import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.compose.LocalImageLoader

/**
 * AsyncImage compone una imagen en forma asincrónica desde un enlace utilizando la librería Coil.
 **/
@Composable
fun AsyncImageView(
    modifier: Modifier,
    blurRadius: Int,
    urlImage: String,
    contentScale: ContentScale = ContentScale.Crop,
    useCoil: Boolean = true,
    @DrawableRes placeholderRes: Int = R.drawable.no_found_landscape
) {
    val fillBackgroundMod = modifier.blur(blurRadius.dp)
    // If the placeholder resource cannot be loaded, the painter is null. That disables the
    // placeholder transform below and selects the gray box fallback.
    val painter = runCatching { painterResource(placeholderRes) }.getOrNull()
    val isPreviewMode = LocalInspectionMode.current
    if (!isPreviewMode && urlImage.isNotBlank() && useCoil) {
        val url = remember(urlImage) { mutableStateOf(urlImage) }
        // Modifier.blur has no effect before Android 12 (API 31), so a blurred image on those
        // versions is replaced with a fixed remote image instead of the requested URL.
        if (blurRadius > 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                url.value = "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80"
            }
        }
        // While the image is loading or after an error, the Coil state is given the placeholder
        // painter, and a successful state passes through unchanged.
        AsyncImage(
            model = url.value,
            imageLoader = LocalImageLoader.current,
            contentDescription = "Vista previa",
            contentScale = contentScale,
            modifier = fillBackgroundMod,
            alignment = Alignment.Center,
            transform = if (painter == null) AsyncImagePainter.DefaultTransform else { state ->
                (state as? AsyncImagePainter.State.Loading
                )?.copy(painter = painter) ?: (state as? AsyncImagePainter.State.Error)?.copy(painter = painter) ?: state
            }
        )
    } else if (painter != null) {
        Image(painter, "Vista previa", fillBackgroundMod, contentScale = contentScale)
    } else Box(fillBackgroundMod.background(Color.Gray, shape = RectangleShape))
}
