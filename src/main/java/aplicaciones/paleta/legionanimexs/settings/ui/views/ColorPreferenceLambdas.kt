/*
 * Stores one composable lambda that shows a fixed Spanish prompt.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val selectColorLambda: @Composable () -> Unit =
    {
        Text("Selecciona un color")
    }
