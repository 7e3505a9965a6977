package com.github.skydoves.colorpicker.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas as ImageCanvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize

/**
 * A slider composable that draws a rounded background with a thumb and reports the
 * touched position as a fraction of its width through [onColorChanged].
 *
 * @param modifier a modifier for the slider.
 * @param controller the [ColorPickerController] handed to the callbacks.
 * @param cornerRadius corner radius of the slider, in pixels.
 * @param strokeWidth width of the slider stroke.
 * @param strokeColor color of the slider stroke.
 * @param thumbWidth width of the thumb.
 * @param thumbColor color of the thumb border.
 * @param thumbBorder width of the thumb border, in pixels.
 * @param imagePaint paint used to draw the background bitmap.
 * @param initialColor color whose position is reported once on the first draw, if set.
 * @param drawBackground draws the slider background into a bitmap of the slider's size.
 * @param drawOverlay draws on top of the slider.
 * @param onColorChanged receives the controller, the position in 0..1 and whether it came from a touch.
 * @param colorToPosition converts [initialColor] into a position in 0..1.
 * @param positionOf returns the current thumb position in 0..1.
 */
@Composable
internal fun Slider(
  modifier: Modifier,
  controller: ColorPickerController,
  cornerRadius: Float,
  strokeWidth: Dp,
  strokeColor: Color,
  thumbWidth: Dp,
  thumbColor: Color,
  thumbBorder: Float,
  imagePaint: Paint,
  initialColor: Color?,
  drawBackground: (ImageCanvas, IntSize) -> Unit = { _, _ -> },
  drawOverlay: DrawScope.() -> Unit,
  onColorChanged: (ColorPickerController, Float, Boolean) -> Unit,
  colorToPosition: (Color) -> Float,
  positionOf: (ColorPickerController) -> Float
) {
  val density = LocalDensity.current
  var bitmap: ImageBitmap? = null

  val strokePaint = Paint().apply {
    this.style = PaintingStyle.Stroke
    this.strokeWidth = with(density) { strokeWidth.toPx() }
    this.color = strokeColor
  }

  val colorPaint = Paint().apply {
    // The thumb fill uses the controller's selected color as read when this composition ran.
    color = controller.selectedColor.value
  }

  val thumbWidthPx = with(density) { thumbWidth.toPx() }

  val isInitialized = remember { mutableStateOf(false) }

  // Converts a touched x coordinate into a position between 0 and 1 of the slider width.
  fun dispatchSliderValue(sliderValue: Float) {
    // Dividing by the bitmap width gives a fraction: x=150 on a 300px slider sends 0.5. Drags past
    // either edge clamp to 0 or 1, and before the first size change, when no bitmap exists, 0 is
    // sent.
    val sliderPosition = (bitmap?.let { sliderValue / it.width } ?: 0f).coerceIn(0f, 1f)
    onColorChanged(controller, sliderPosition, true)
  }

  Canvas(
    modifier = modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(cornerRadius))
      .onSizeChanged { size ->
        val image = ImageBitmap(size.width, size.height)
        val canvas = ImageCanvas(image)
        // The background is painted first, so the stroke outline drawn next sits on top of it.
        drawBackground(canvas, size)
        canvas.drawRoundRect(
          left = 0f,
          top = 0f,
          right = size.width.toFloat(),
          bottom = size.height.toFloat(),
          radiusX = cornerRadius,
          radiusY = cornerRadius,
          paint = strokePaint
        )
        bitmap = image
      }
      .pointerInput(Unit) {
        detectDragGestures { pointerInputChange, _ ->
          dispatchSliderValue(pointerInputChange.position.x)
        }
      }
      .pointerInput(Unit) {
        detectTapGestures { (x, _) ->
          dispatchSliderValue(x)
        }
      }
  ) {
    // Nothing is drawn until onSizeChanged has built the background bitmap.
    val background = bitmap ?: return@Canvas

    // Reports the initial color's position once, flagged as not from a touch. isInitialized is
    // remembered, so later draws skip this.
    if (initialColor != null && !isInitialized.value) {
      isInitialized.value = true
      onColorChanged(controller, colorToPosition(initialColor), false)
    }

    // The thumb travels over the width minus its own width, so it never leaves the slider:
    // position 1 on a 300px slider with a 20px thumb puts its left edge at 280.
    val position = positionOf(controller).coerceIn(0f, 1f) * (size.width - thumbWidthPx)

    drawIntoCanvas { canvas ->
      canvas.drawImage(background, Offset.Zero, imagePaint)
      canvas.drawRoundRect(
        left = position,
        top = 0f,
        right = position + thumbWidthPx,
        bottom = size.height,
        radiusX = cornerRadius,
        radiusY = cornerRadius,
        paint = colorPaint
      )
    }

    // The border is drawn after the fill, so it outlines the thumb.
    drawRoundRect(
      color = thumbColor,
      topLeft = Offset(x = position, y = 0f),
      size = Size(
        width = thumbWidthPx,
        height = size.height
      ),
      cornerRadius = CornerRadius(cornerRadius),
      style = Stroke(width = thumbBorder)
    )

    // The overlay is drawn last, above the background and the thumb.
    drawOverlay()
  }
}
