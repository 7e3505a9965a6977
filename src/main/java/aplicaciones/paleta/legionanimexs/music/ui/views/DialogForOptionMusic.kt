/*
 * Offers a choice between opening a watch link or a download link in an external app, using
 * Android ACTION_VIEW intents. With a blank download link no dialog appears: a one-shot effect
 * opens the watch link, if there is one, and dismisses at once. Otherwise an AlertDialog shows a
 * radio list whose selected index lives in remembered state. On confirm, index 0 maps to watchUrl
 * and any other index maps to dwnUrl. Every path ends by calling onDismiss.
 */
package aplicaciones.paleta.legionanimexs.music.ui.views

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel

@Composable
fun DialogForOptionMusic(
    watchUrl: String,
    dwnUrl: String,
    localMediaFile: MediaFileModel,
    navController: NavController,
    onDismiss: () -> Unit
) {
    // Index 0 is "Ver" and 1 is "Descargar". Starting at 0 means pressing Aceptar without choosing
    // opens watchUrl.
    val selectedOption = remember { mutableStateOf(0) }

    if (dwnUrl.isBlank()) {
        //se abre en el navegador
        val context = LocalContext.current
        // Usamos LaunchedEffect para ejecutar una acción asíncrona
        LaunchedEffect(Unit) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(watchUrl))
            // A blank watchUrl launches nothing, but the effect still falls through to dismiss.
            if (watchUrl.isNotBlank()) context.startActivity(intent)
            // Dismissing here lets the caller drop this composable even though no dialog was
            // shown.
            onDismiss()
        }

    } else
    // Mostramos el diálogo con opciones de "Ver" o "Descargar"
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                val context = LocalContext.current
                Button(onClick = {
                    val url = if (selectedOption.value == 0) watchUrl else dwnUrl
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    onDismiss()

                }) {
                    Text("Aceptar")
                }
            },
            dismissButton = {
                Button(onClick = onDismiss) {
                    Text("Cancelar")
                }
            },
            title = { Text("Elija una opción:") },
            text = {
                Column {
                    // Agregar botones de opción para "Ver" o "Descargar"
                    optionRadioList(
                        listOf("Ver", "Descargar"),
                        { index -> selectedOption.value = index },
                        selectedIndex = selectedOption.value
                    )
                }
            }
        )
}


/**
 * Stateless: the caller owns the selection and gets the tapped index back through
 * onOptionSelected.
 */
@Composable
fun optionRadioList(
    options: List<String>,
    onOptionSelected: (Int) -> Unit,
    selectedIndex: Int
) {
    Column {
        options.forEachIndexed { index, option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOptionSelected(index) }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A selectedIndex outside the list's range leaves every button unselected.
                RadioButton(
                    selected = index == selectedIndex,
                    onClick = { onOptionSelected(index) }
                )
                Text(
                    text = option,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
        }
    }
}
