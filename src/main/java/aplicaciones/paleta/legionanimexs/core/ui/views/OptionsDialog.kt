/*
 * Shows a modal single-choice dialog whose rows are radio buttons labelled from string resource
 * ids. The chosen row index lives only in local state, and tapping a row or its radio button
 * updates it. Aceptar passes that index to onOptionSelected and then calls onDismiss, while
 * Cancelar or dismissing from outside calls only onDismiss. The caller decides whether the dialog
 * stays shown.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun OptionsDialog(
    text : String = "¿Qué desea hacer con la imagen?",
    options : List<Int>,
    onDismiss: () -> Unit,
    onOptionSelected: (Int) -> Unit
) {
    // Holds the position of the chosen option and starts at the first one.
    var selected by remember { mutableStateOf(0) }

    // The remembered index survives recompositions only while the dialog stays in composition. If
    // options is empty, Aceptar still reports 0.
    AlertDialog(
        onDismissRequest = { onDismiss() },
        confirmButton = {
            Button(onClick = {
                onOptionSelected(selected)
                onDismiss()
            }) { Text("Aceptar") }
        },
        dismissButton = {
            Button(onClick = { onDismiss() }) { Text("Cancelar") }
        },
        title = { Text(text) },
        text = {
            LazyColumn {
                // Each option is a string resource; the value reported is its position in options.
                items(options.size) { item ->

                    val optionSelected = item == selected

                    // clickable comes before padding, so the padded area also reacts to taps, and
                    // it sets the same state as the radio button.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { selected = item }
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only the row whose index equals selected is drawn as checked, so picking
                        // a row unchecks the previous one.
                        RadioButton(
                            selected = optionSelected,
                            onClick = { selected = item }
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(options[item]))
                    }
                }
            }
        }
    )
}
