/*
 * Holds one shared content lambda, with no receiver, that shows the title "Upps".
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object InstallAnotherAppDialogErrorTitle {
    @JvmField
    val content: @Composable() (() -> Unit) = @Composable() { Text("Upps") }
}
