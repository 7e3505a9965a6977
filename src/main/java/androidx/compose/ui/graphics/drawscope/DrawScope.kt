/*
 * Declares the drawing contract as an interface extending Density, whose members take a color or a
 * Brush, paths, images, positions and sizes, and which exposes the layout direction and the draw
 * context returned by z0. Positions, sizes, radii and colors travel as plain Long values, opacity
 * is a Float alpha, and blend mode and filter quality are Int codes. The style and color filter
 * are nullable. No member declares default arguments, so every caller passes each argument
 * explicitly, and all behavior comes from implementers.
 */
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

@DrawScopeMarker
interface DrawScope : Density {

    /**
     * Callers such as DrawScope$record$1 call this again for each use instead of holding the
     * returned object.
     */
    fun z0(): `CanvasDrawScope$drawContext$1`


    val layoutDirection: LayoutDirection

    fun b(): Long

    fun B0(): Long

    /**
     * Takes a Brush together with a nullable ColorFilter and an Int blendMode, so brush-based and
     * filter-based settings are all chosen in one call.
     */
    fun B1(
        brush: Brush,
        topLeft: Long,
        size: Long,
        cornerRadius: Long,
        alpha: Float,
        style: DrawStyle?,
        colorFilter: ColorFilter?,
        blendMode: Int
    )

    fun D1(
        color: Long,
        startAngle: Float,
        sweepAngle: Float,
        topLeft: Long,
        size: Long,
        alpha: Float,
        style: DrawStyle?
    )

    /**
     * Here radius is a Long, while J takes a Float radius, so values cannot be passed between the
     * two unchanged.
     */
    fun E0(
        color: Long,
        center: Long,
        radius: Long,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: Int
    )

    fun G0(
        brush: Brush,
        start: Long,
        end: Long,
        strokeWidth: Float,
        alpha: Float
    )

    fun J(
        color: Long,
        radius: Float,
        center: Long,
        style: DrawStyle?,
        blendMode: Int
    )

    fun K(
        color: Long,
        topLeft: Long,
        size: Long,
        cornerRadius: Long,
        style: DrawStyle?
    )

    /**
     * Takes separate source and destination offset and size pairs, plus filterQuality alongside
     * blendMode.
     */
    fun J1(
        image: ImageBitmap,
        srcOffset: Long,
        srcSize: Long,
        dstOffset: Long,
        dstSize: Long,
        alpha: Float,
        style: DrawStyle?,
        colorFilter: ColorFilter?,
        blendMode: Int,
        filterQuality: Int
    )

    /**
     * Unlike the other color-based members, this one also takes a filterQuality code.
     */
    fun I0(
        color: Long,
        topLeft: Long,
        size: Long,
        alpha: Float,
        blendMode: Int,
        filterQuality: Int
    )

    fun T(
        image: ImageBitmap,
        topLeft: Long,
        alpha: Float,
        colorFilter: ColorFilter?,
        blendMode: Int
    )

    fun X(
        path: Path,
        brush: Brush,
        alpha: Float,
        style: DrawStyle?,
        colorFilter: ColorFilter?,
        blendMode: Int
    )

    fun Z(
        path: Path,
        color: Long,
        alpha: Float,
        style: DrawStyle?
    )

    fun o0(
        brush: Brush,
        topLeft: Long,
        size: Long,
        alpha: Float,
        style: DrawStyle?,
        colorFilter: ColorFilter?,
        blendMode: Int
    )

    /**
     * An empty companion lets extensions be declared on DrawScope.Companion and called through the
     * interface name.
     */
    companion object
}
