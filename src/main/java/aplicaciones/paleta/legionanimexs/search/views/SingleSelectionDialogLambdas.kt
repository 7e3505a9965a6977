package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Title of the single selection dialog.
val singleSelectionDialogTitle: @Composable () -> Unit = {
    Text(
        text = "Seleccione por favor:",
        style = MaterialTheme.typography.titleLarge
    )
}
