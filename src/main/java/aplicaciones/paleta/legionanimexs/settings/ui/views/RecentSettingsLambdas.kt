/*
 * Stores one composable lambda that renders a fixed Spanish heading text.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val personalizeRecentLambda: @Composable () -> Unit =
    {
        Text("Personalizar Recientes")
    }
