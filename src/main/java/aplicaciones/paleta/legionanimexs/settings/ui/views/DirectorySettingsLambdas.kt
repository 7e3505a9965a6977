/*
 * Stores one composable lambda that shows a fixed Spanish heading text.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val directoryPersonalizeEmissionLambda: @Composable () -> Unit =
    {
        Text("Personalizar Emisión")
    }
