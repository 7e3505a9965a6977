/*
 * Private composable item lambda that ignores its scope and index and throws NullPointerException.
 */
package aplicaciones.paleta.legionanimexs.help

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private val HelpProviderPreViewItemContent = @Composable { _: LazyItemScope, _: Int ->
    throw NullPointerException()
}
