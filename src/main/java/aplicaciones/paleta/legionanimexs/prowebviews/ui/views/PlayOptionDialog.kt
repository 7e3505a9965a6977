/*
 * Lets the user choose one of nine playback options by list index, or skips the choice when an
 * index is already supplied. With optionSelect equal to -1, it shows a scrollable radio list
 * inside an alert. Both of the alert's buttons report the highlighted index to onOptionSelected
 * and then call onDismiss, and they differ only in the Boolean they pass. With any other value, no
 * UI is drawn and that value goes straight to onOptionSelected. The order of the options list
 * defines which choice each reported number means, so reordering entries changes what callers
 * receive.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel

/**
 * Mostrar un cuadro de diálogo para elegir opciones de reproducción
 * @param optionSelect Si es distinto a -1 no muestra el diálogo y ejecuta directamente la acción
 * @param videoInfo Información sobre el vídeo
 * @param onOptionSelected Acción cuando se selecciona una opción
 * @param onDismiss Acción cuando se cierra el diálogo
 */
@Composable
fun PlayOptionDialog(
    optionSelect: Int,
    videoInfo: VideoInfoModel,
    onOptionSelected: (Int, Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // Starts at 0, so the first option is preselected, and pressing either button without touching
    // the list reports index 0. remember keeps the choice across recompositions.
    var selectedOption by remember { mutableIntStateOf(0) }
    // Rebuilt on every recomposition, with indices running from 0 to 8. The provider entry embeds
    // videoInfo.player, so its label follows the current video.
    val options = listOf(
        stringResource(R.string.generic_option),
        "Reproductor del proveedor (${videoInfo.player})",
        "Descargar",
        stringResource(R.string.disc_player_down),
        "Transmitir a T.V",
        "Chromecast",
        stringResource(R.string.deb_app),
        "Mirror Cast",
        stringResource(R.string.disc_mirror)
    )

    if(optionSelect==-1) {
        AlertDialog(
            onDismissRequest = { onDismiss() },
            confirmButton = {
                TextButton(onClick = {
                    onOptionSelected(selectedOption, false)
                    onDismiss()
                }) {
                    // This button passes false as the second argument, while the other button
                    // passes true. Only onOptionSelected decides what that flag means.
                    alwaysButtonText()
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    onOptionSelected(selectedOption, true)
                    onDismiss()
                }) {
                    onlyThisTimeButtonText()
                }
            },
            title = { playOptionTitle() },
            text = {
                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each option becomes one row. Both the row's selectable modifier and the
                    // RadioButton set the same index, so a tap on the label or on the circle
                    // selects it.
                    options.forEachIndexed { index, option ->
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .selectable(
                                    selected = (selectedOption == index),
                                    onClick = { selectedOption = index }
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = (selectedOption == index),
                                onClick = { selectedOption = index }
                            )
                            // Only the label text is drawn here. The index reported to the caller
                            // comes from the list position, not from this text.
                            Text(text = option, modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                }
            }
        )
    }else {
        // Runs once per value of optionSelect, not on every recomposition; onDismiss is not
        // called on this path.
        LaunchedEffect(optionSelect) {
            // Passes false as the Boolean, the same value the confirm button sends on the dialog
            // path.
            onOptionSelected(optionSelect, false)
        }
    }
}
