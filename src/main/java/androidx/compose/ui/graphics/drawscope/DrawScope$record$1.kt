/*
 * Drawing callback that, on each invoke, fetches the scope's draw context through z0() afresh for
 * every step and calls b, c, a and d on it in that order.
 */
package androidx.compose.ui.graphics.drawscope

import androidx.compose.ui.graphics.layer.GraphicsLayer

private class `DrawScope$record$1` : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.z0().b()
        scope.z0().c()
        scope.z0().a()
        scope.z0().d()
        val graphicsLayer: GraphicsLayer? = scope.z0().b
        throw NullPointerException()
    }
}
