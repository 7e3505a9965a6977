/*
 * Shows a dialog listing downloader options as radio buttons and passes the chosen option back
 * through the callback when Aceptar is pressed. The pick lives in remembered local state that
 * starts empty.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.DownloaderModel

@Composable
fun DownloaderSelectionDialog(players: List<DownloaderModel>, onPlayerSelected: (DownloaderModel) -> Unit) {
    // Survives recomposition and stays null until a row is tapped, so pressing Aceptar before
    // choosing does nothing.
    var state by remember { mutableStateOf<DownloaderModel?>(null) }
    // The dismiss handler is empty, so whether the dialog closes is left to the caller.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(onClick = {
                state?.let { selectedPlayer ->
                    onPlayerSelected.invoke(selectedPlayer)
                }
            }) {
                Text("Aceptar")
            }
        },
        title = {
            Text("Descargar")
        },
        text = {
            LazyColumn {
                items(players) { player ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // A row shows as selected only when its model equals the stored pick, so
                        // tapping another row moves the selection.
                        RadioButton(selected = state == player, onClick = {
                            state = player
                        })
                        Text(player.neoName )
                    }
                }
            }
        },
    )
}
