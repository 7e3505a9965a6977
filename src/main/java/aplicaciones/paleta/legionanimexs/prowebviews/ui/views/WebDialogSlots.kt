package aplicaciones.paleta.legionanimexs.prowebviews.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Textos fijos de los diálogos de reproducción y Mirror Cast, una sola instancia por lambda.
 */
internal val lambdaButtonOk: @Composable RowScope.() -> Unit = { Text("Abrir ajustes") }
internal val lambdaMirrorCastTitle: @Composable () -> Unit = { Text("Mirror Cast") }
internal val lambdaMirrorCastDescription: @Composable () -> Unit = {
    Text("Se abrirán los ajustes de transmisión de pantalla del dispositivo para duplicarla en su T.V.")
}
internal val lambdaDialogButtonOk: @Composable RowScope.() -> Unit = { Text("Aceptar") }
internal val lambdaUpps: @Composable () -> Unit = { Text("Upps") }
internal val lambdaUnsupportedMessage: @Composable () -> Unit = {
    Text("Su dispositivo no admite transmitir la pantalla.")
}
internal val lambdaUseAlways: @Composable RowScope.() -> Unit = { Text("Siempre") }
internal val lambdaOnlyThisTime: @Composable RowScope.() -> Unit = { Text("Solo esta vez") }
internal val lambdaChooseOption: @Composable () -> Unit = { Text("¿Cómo desea reproducir?") }
