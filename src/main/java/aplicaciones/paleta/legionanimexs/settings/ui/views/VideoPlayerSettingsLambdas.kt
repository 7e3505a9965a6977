/*
 * Stores one composable lambda that shows a fixed Spanish label.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val personalizeLambda: @Composable () -> Unit =
    {
        Text("Personalizar")
    }
