/*
 * Shows a full-screen loading screen: a cropped background drawable with a centred animated image
 * on top. On API 28 and above the image goes through a Coil loader fitted with the
 * ImageDecoder-based decoder; on older versions it is set on a platform ImageView. The caller's
 * modifier applies only to the image, never to the outer box.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import android.os.Build
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.Images

import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest

@Composable
fun NowLoading(modifier: Modifier) {

    val context = LocalContext.current

    // A fresh Modifier is used here so the screen always fills its parent.
    Box(
        modifier = Modifier.fillMaxSize()
            // background drawable resource
            .paint(painterResource(R.drawable.loading_background), contentScale = ContentScale.Crop),
        contentAlignment = Alignment.Center
    ) {
        // The ImageDecoder API behind this decoder exists only from Android P, hence the version
        // split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // The loader is built inside composition, so it is created again on every
            // recomposition.
            val newImageLoader = ImageLoader.Builder(context).components { add(ImageDecoderDecoder.Factory()) }.build()

            // The same value is passed to getDrawable below, so it is an Int drawable resource id,
            // which Coil also accepts as data.
            val data = ImageRequest.Builder(context).data(Images.gifGatoLoading).build()

            Image(
                painter = rememberAsyncImagePainter(data, newImageLoader),
                contentDescription = null,
                modifier = modifier.fillMaxWidth(1f)
            )
        } else {
            // factory creates the view once; update runs after it and on recomposition, setting
            // the drawable again each time.
            AndroidView(
                factory = { ImageView(it) },
                modifier = modifier.fillMaxWidth(1f),
                update = { it.setImageDrawable(ContextCompat.getDrawable(context, Images.gifGatoLoading)) }
            )
        }

    }
}
