/*
 * Holds one shared Row-scoped content lambda that shows the text "Instalar", exposed as a static
 * field.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object InstallAnotherAppDialogInstallButton {
    @JvmField
    val content: @Composable() (RowScope.() -> Unit) = @Composable() { Text("Instalar") }
}
