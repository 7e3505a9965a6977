/*
 * Declares a restricted suspending scope over pointer events that extends Density. Because of
 * @RestrictsSuspension, lambdas with this receiver can suspend only through this interface's own
 * members and extensions.
 */
package androidx.compose.ui.input.pointer

import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import kotlin.coroutines.RestrictsSuspension

@RestrictsSuspension
interface AwaitPointerEventScope : Density {
    suspend fun n1(
        pass: PointerEventPass
    ): PointerEvent

    val viewConfiguration: ViewConfiguration

    fun o1(): PointerEvent

    fun a(): Long

    fun e1(): Long

    suspend fun <T> P0(timeMillis: Long, block: suspend AwaitPointerEventScope.() -> T): T

    /**
     * Same shape as P0, except that the result is a nullable T?.
     */
    suspend fun <T> x1(
        timeMillis: Long,
        block: suspend AwaitPointerEventScope.() -> T
    ): T?
}
