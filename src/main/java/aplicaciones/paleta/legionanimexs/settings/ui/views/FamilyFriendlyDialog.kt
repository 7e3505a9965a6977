package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.PasswordVisualTransformation

/** Asks the family-friendly password; OK hands it to onAccept. */
@Composable
fun FamilyFriendlyDialog(isSaving: Boolean, onDismiss: () -> Unit, onAccept: (String) -> Unit) {
    var password by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Modo Familiar") },
        text = {
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = passwordLabelLambda,
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
            )
        },
        confirmButton = { TextButton(onClick = { onAccept(password) }, enabled = !isSaving, content = okButtonLambda) },
        dismissButton = { TextButton(onClick = onDismiss, content = cancelButtonLambda) },
    )
}
