/*
 * Stores composable dialog lambdas: two RowScope button labels, an empty text and a password
 * label.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver lets these labels fill Row-scoped button content.
 */
internal val okButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text("OK")
    }
internal val cancelButtonLambda: @Composable RowScope.() -> Unit =
    {
        Text("Cancelar")
    }
internal val emptyTextLambda: @Composable () -> Unit =
    {
        Text("")
    }
internal val passwordLabelLambda: @Composable () -> Unit =
    {
        Text("Contraseña")
    }
