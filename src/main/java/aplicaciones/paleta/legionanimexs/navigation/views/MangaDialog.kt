/*
 * Shows a modal list of strings as radio options and reports the picked position to the caller.
 * The selection lives in local remembered state, while the caller decides when the dialog is shown
 * and gets either the index on confirm or a dismiss callback.
 */
package aplicaciones.paleta.legionanimexs.navigation.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun MangaAndSocialsDialog(
    title: String = "Seleccione una fuente:",
    stringList: List<String>,
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onOptionSelected: (Int) -> Unit
) {

    // This is remembered outside the visibility check, so the chosen index survives hiding and
    // reshowing the dialog while this composable stays in composition; -1 means no row has been
    // picked.
    val selectedIndex = remember { mutableIntStateOf(-1) }

    // Neither button changes isVisible, so the caller must hide the dialog from its own callbacks.
    if (isVisible) {
        // Confirmar passes the current index even when nothing was picked, so onOptionSelected can
        // receive -1.
        AlertDialog(
            onDismissRequest = { onDismiss() },
            confirmButton = {
                Button(onClick =  {
                    onOptionSelected(selectedIndex.intValue)
                }) {
                    Text("Confirmar")
                }
            },
            dismissButton = {
                Button(onClick = { onDismiss() }) {
                    Text("Cancelar")
                }
            },
            title = {
                Text(title)
            },
            text = {
                LazyColumn {
                    // Tapping the third string sets selectedIndex to 2, which leaves only that
                    // radio selected.
                    itemsIndexed(stringList) { index, option ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            RadioButton(
                                selected = index == selectedIndex.intValue,
                                onClick = { selectedIndex.intValue = index },
                                modifier = Modifier.padding(start = 8.dp)
                            )
                            Text(text = option, modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                }
            }
        )
    }
}
