/*
 * Exposes an image bitmap's pixel width and height as an IntSize.
 */
package com.github.skydoves.colorpicker.compose

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntSize

internal fun ImageBitmap.imageBitmapSize(): IntSize {
  return IntSize(this.width, this.height)
}
