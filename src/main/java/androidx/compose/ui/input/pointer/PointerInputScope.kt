/*
 * Entry scope for pointer handling: W0 runs a block with an AwaitPointerEventScope receiver and
 * returns that block's result.
 */
package androidx.compose.ui.input.pointer

import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density

interface PointerInputScope : Density {
    val viewConfiguration: ViewConfiguration

    fun X0()

    suspend fun <R> W0(
        block: suspend AwaitPointerEventScope.() -> R
    ): R
}
