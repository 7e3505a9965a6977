/*
 * Holds the fixed texts of the Mirror Cast and play-option dialogs as top-level composable
 * lambdas. The RowScope ones fill button content slots, and the plain ones fill AlertDialog title
 * and text slots.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Textos fijos de los diálogos de reproducción y Mirror Cast, una sola instancia por lambda.
 */
internal val openSettingsButtonText: @Composable RowScope.() -> Unit = { Text("Abrir ajustes") }
internal val mirrorCastTitle: @Composable () -> Unit = { Text("Mirror Cast") }
internal val mirrorCastDescription: @Composable () -> Unit = {
    Text("Se abrirán los ajustes de transmisión de pantalla del dispositivo para duplicarla en su T.V.")
}
internal val acceptButtonText: @Composable RowScope.() -> Unit = { Text("Aceptar") }
/**
 * Title and message of the second dialog that MirrorCastDialog shows when the cast settings screen
 * cannot be launched.
 */
internal val unsupportedTitle: @Composable () -> Unit = { Text("Upps") }
internal val unsupportedMessage: @Composable () -> Unit = {
    Text("Su dispositivo no admite transmitir la pantalla.")
}
/**
 * This labels the confirm button, which passes false to onOptionSelected; the Solo esta vez button
 * passes true.
 */
internal val alwaysButtonText: @Composable RowScope.() -> Unit = { Text("Siempre") }
internal val onlyThisTimeButtonText: @Composable RowScope.() -> Unit = { Text("Solo esta vez") }
internal val playOptionTitle: @Composable () -> Unit = { Text("¿Cómo desea reproducir?") }
