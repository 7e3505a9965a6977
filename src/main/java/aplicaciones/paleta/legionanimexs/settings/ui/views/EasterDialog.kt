package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** Takes the easter code; OK hands it to onAccept. imageUrl is the code in force. */
@Composable
fun EasterDialog(imageUrl: String, onDismiss: () -> Unit, onAccept: (String) -> Unit) {
    var code by remember(imageUrl) { mutableStateOf(imageUrl) }
    AlertDialog(
        onDismissRequest = onDismiss,
        text = {
            OutlinedTextField(value = code, onValueChange = { code = it }, label = easterEmptyTextLambda, singleLine = true)
        },
        confirmButton = { TextButton(onClick = { onAccept(code) }, content = easterOkButtonLambda) },
    )
}
