/*
 * Shows an alert saying that the named app is not installed and offers to install it. The confirm
 * button calls wantToInstall, while both the cancel button and an outside dismissal call
 * onDismiss. The dialog never hides itself, so the caller must stop composing it after either
 * callback.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource

import aplicaciones.paleta.legionanimexs.R

@Composable
fun InstallAnotherAppDialog(
    variant: Int,
    appName: String,
    wantToInstall: () -> Unit,
    onDismiss: () -> Unit
) {
    // The remembered value is reassigned on every composition from variant. As a result, the
    // message always follows the current variant: 2 gets the storage-permission note, and any
    // other value gets an empty suffix.
    val admAdicionalFixLine = remember { mutableStateOf("") }
    // variant 2 adds a note about storage permissions
    admAdicionalFixLine.value = if (variant == 2) {
        ", opción ideal para descargas será necesario aceptar permisos de almacenamiento en esa app "
    } else {
        ""
    }
    AlertDialog(
        onDismissRequest = {
            onDismiss()
        },
        confirmButton = {
            Button(
                onClick = {
                    wantToInstall()
                }
            ) {
                Text(stringResource(R.string.instalar))
            }
        },
        dismissButton = {
            Button(
                onClick = {
                    onDismiss()
                }
            ) {
                Text(stringResource(R.string.cancelar))
            }
        },
        title = {
            Text(stringResource(R.string.app_not_installed_error))
        },
        text = {
            Text("Parece que no tienes instalado $appName ${admAdicionalFixLine.value}, ¿deseas instalarlo?")
        }
    )
}
