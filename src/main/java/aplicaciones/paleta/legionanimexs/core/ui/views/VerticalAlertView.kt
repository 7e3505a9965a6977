/*
 * Shows a Material3 alert dialog while the given AlertMessage has showAlert set, with an optional
 * title, a scrollable message body and a column of up to three stacked buttons. The first button
 * always appears with a fixed label, while the other two appear only when both their label and
 * callback are supplied. Nothing here resets showAlert, so the dialog stays until the caller
 * changes the alert, and back presses or outside taps only call onDismissClick.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.models.AlertMessage

@Composable
fun VerticalAlertView(
    alert: AlertMessage,
    onConfirmClick: () -> Unit,
    secondaryText: String?,
    onSecondaryClick: (() -> Unit)?,
    tertiaryText: String?,
    onTertiaryClick: (() -> Unit)?,
    onDismissClick: () -> Unit,
) {
    // When showAlert is false nothing is composed, so neither the dialog nor its scroll state
    // exists.
    if (alert.showAlert) {
        AlertDialog(
            onDismissRequest = onDismissClick,
            title = {
                if (alert.title.isNotEmpty()) {
                    // An empty title emits no Text, so the title slot stays blank.
                    Text(text = alert.title)
                }
            },
            text = {
                val scrollState = rememberScrollState()
                // Falls back to the styled message when the plain one is empty
                if (alert.message.isEmpty()) {
                    // Both branches use the same remembered scroll state, so long text scrolls
                    // inside the dialog instead of growing it; if customMessage is also empty the
                    // body is blank.
                    Text(text = alert.customMessage, modifier = Modifier.verticalScroll(scrollState))
                } else {
                    Text(text = alert.message, modifier = Modifier.verticalScroll(scrollState))
                }
            },
            confirmButton = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The label is fixed and does not come from the alert, so every use of this
                    // view shows the same confirm text.
                    Button(onClick = onConfirmClick) {
                        Text("Remover Definitivamente")
                    }
                    // A label without a callback, or a callback without a label, hides the button
                    // entirely.
                    if (secondaryText != null && onSecondaryClick != null) {
                        Button(onClick = onSecondaryClick) {
                            Text(secondaryText)
                        }
                    }
                    // Follows the same both-or-nothing rule and is always placed below the
                    // secondary button.
                    if (tertiaryText != null && onTertiaryClick != null) {
                        Button(onClick = onTertiaryClick) {
                            Text(tertiaryText)
                        }
                    }
                }
            }
        )
    }
}
