package com.github.skydoves.colorpicker.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned

import kotlinx.coroutines.launch

/**
 * ImageColorPicker composable that draws an [ImageBitmap] to pick colors from.
 *
 * @param modifier [Modifier] that applies from external.
 * @param controller [ColorPickerController] handed to the callbacks.
 * @param imageBitmap [ImageBitmap] to be drawn on the screen.
 * @param contentScale [ContentScale] contentScale of the image bitmap.
 * @param alignment [Alignment] alignment of the image bitmap.
 * @param contentDescription [String] text description of the displayed image.
 * @param alpha opacity value of the image.
 * @param colorFilter [ColorFilter] optional color filter to apply to the [ImageBitmap] when it is
 * drawn into the canvas.
 * @param onPositioned callback when the image is layout positioned.
 * @param onDrawn callback when the image is drawn.
 */
@Composable
@JvmOverloads
public fun ImageColorPicker(
  modifier: Modifier = Modifier,
  controller: ColorPickerController? = null,
  imageBitmap: ImageBitmap,
  contentScale: ContentScale = ContentScale.Fit,
  alignment: Alignment = Alignment.Center,
  contentDescription: String = "",
  alpha: Float = DefaultAlpha,
  colorFilter: ColorFilter? = null,
  onPositioned: ((ColorPickerController) -> Unit)? = null,
  onDrawn: ((ColorPickerController) -> Unit)? = null
) {
  val coroutineScope = rememberCoroutineScope()

  // The external modifier is applied to the Box only, so its size, padding or background affects
  // a single layer.
  Box(modifier = modifier) {
    Image(
      modifier = Modifier
        .pointerInput(Unit) {
          coroutineScope.launch {
          }
        }
        .onGloballyPositioned {
          // Runs only when a controller was passed. With a null controller, onPositioned is never
          // invoked even if it is set.
          controller?.let {
            onPositioned?.invoke(it)
          }
        }
        .drawBehind {
          // drawBehind runs on every draw pass, so onDrawn fires on each redraw of the image, not
          // just once. It also needs a non-null controller.
          controller?.let {
            onDrawn?.invoke(it)
          }
        },
      bitmap = imageBitmap,
      contentScale = contentScale,
      alignment = alignment,
      contentDescription = contentDescription,
      alpha = alpha,
      colorFilter = colorFilter
    )
  }
}
