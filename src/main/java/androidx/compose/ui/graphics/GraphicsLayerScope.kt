/*
 * Declares a layer-configuration scope that extends Density, so any implementer must also supply
 * density conversions; its members set or read values of type Float, Int, Long and Boolean, a
 * Shape and a nullable RenderEffect.
 */
package androidx.compose.ui.graphics

import androidx.compose.ui.layout.PlacementScopeMarker
import androidx.compose.ui.unit.Density

@PlacementScopeMarker
interface GraphicsLayerScope : Density {
    fun B(value: Float)

    fun a0()

    fun b(): Long

    fun c(
        value: Int
    )

    fun d0(
        value: Long
    )

    fun e(value: Float)

    fun i()

    fun j()

    fun j1()

    fun k(value: Boolean)

    fun l(value: Float)

    fun m(value: Float)

    fun n(value: Float)

    fun s(value: Long)

    fun setAlpha(value: Float)

    fun u(value: Float)

    fun v(renderEffect: RenderEffect?)

    fun w(value: Long)

    fun y(value: Float)

    fun y0(shape: Shape)
}
