/*
 * Renders an AlertMessage as a Material 3 dialog only while its showAlert flag is true, so closing
 * it depends on the callbacks changing that alert. The title is skipped when empty, and the
 * scrollable body shows message, or customMessage when message is empty.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import aplicaciones.paleta.legionanimexs.core.ui.models.AlertMessage

@Composable
fun AlertView(
    alert: AlertMessage,
    confirmText: String,
    onConfirmClick: () -> Unit,
    dismissText: String? = null,
    onDismissButtonClick: (() -> Unit)? = null,
    onDismissClick: () -> Unit
) {
    // onDismissClick handles back presses and taps outside the dialog, separately from the
    // optional dismiss button.
    if (alert.showAlert) AlertDialog(
        onDismissRequest = onDismissClick,
        confirmButton = {
            Button(onConfirmClick) {
                Text(confirmText)
            }
        },
        dismissButton = {
            if (dismissText != null && onDismissButtonClick != null) {
                // This button is shown only when both dismissText and onDismissButtonClick are
                // given.
                Button(onDismissButtonClick) {
                    Text(dismissText)
                }
            }
        },
        title = {
            if (alert.title.isNotEmpty()) { Text(alert.title) }
        },
        text = {
            val scrollState = rememberScrollState()
            if (alert.message.isEmpty()) Text(alert.customMessage, Modifier.verticalScroll(scrollState, true)) else Text(alert.message, Modifier.verticalScroll(scrollState, true))
        }
    )
}
