/*
 * Shows a Compose banner for a SnackMessage for a limited time. A remembered visibility flag
 * starts false. A LaunchedEffect keyed on the message sets it true, waits, then clears it, and a
 * card is drawn only while the flag is true. Error messages use the Error and OnError colors, and
 * other non-empty messages are blue, or yellow when isWarning is set.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.core.ui.models.SnackMessage
import aplicaciones.paleta.legionanimexs.ui.theme.Blue
import aplicaciones.paleta.legionanimexs.ui.theme.Error
import aplicaciones.paleta.legionanimexs.ui.theme.OnError
import aplicaciones.paleta.legionanimexs.ui.theme.Yellow

import kotlinx.coroutines.delay

@Composable
fun SnackBarView(snackMessage: SnackMessage, modifier: Modifier, isWarning: Boolean) {

    // Visibility flag that survives recomposition; it starts false, so nothing is drawn until the
    // effect below runs.
    var state by remember {
        mutableStateOf(false)
    }

    // Shows the message for three seconds each time a new one arrives
    LaunchedEffect(key1 = snackMessage, block = {
        if (snackMessage.message.isNotEmpty()) {
            // A new key cancels the running effect, so a message that arrives mid-wait cuts the
            // old 3000 ms delay short and starts a fresh one. Empty text leaves the flag as it
            // was.
            state = true
            delay(3000)
            state = false
        }
    })
        if(state) {
            // The caller's modifier applies only to this outer Box, and the cards below build
            // their own from a plain Modifier.
            Box(modifier = modifier
                .fillMaxWidth()
                .padding(16.dp)) {
                // isError is checked first, so an error message gets the error colors whatever
                // isWarning says.
                if (snackMessage.isError) {
                    Card(
                        elevation = CardDefaults.cardElevation(
                            defaultElevation = 6.dp,
                        ),
                        modifier = Modifier.padding(bottom = 2.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = Error,
                            contentColor = OnError
                        )
                    ) {
                        Text(
                            text = snackMessage.message,
                            modifier = Modifier.padding(8.dp),
                            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                        )
                    }
                } else {
                   // Non-error cards are drawn only when the text is non-empty.
                   if(snackMessage.message.isNotEmpty()){
                       Card(
                           elevation = CardDefaults.cardElevation(
                               defaultElevation = 6.dp,
                           ),
                           modifier = Modifier.padding(bottom = 2.dp),
                           colors = CardDefaults.cardColors(
                               containerColor = if(!isWarning) Blue else Yellow,
                               contentColor = Color.White
                           )
                       ) {
                           Text(
                               text = snackMessage.message,
                               modifier = Modifier.padding(8.dp),
                               style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                           )
                       }
                   }
                }
            }
        }
}
