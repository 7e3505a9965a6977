/*
 * Lays out two equal-width white buttons with rounded borders and forwards each tap to a
 * caller-supplied callback. The row keeps no state, so what the hint and ask-friends actions do is
 * decided entirely by the caller.
 */
package aplicaciones.paleta.legionanimexs.hangman.ui.views

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.ui.theme.BorderColor

/**
 * Each callback is invoked with no arguments on every tap; the row does not debounce repeated
 * taps.
 */
@Composable
fun HelpRowHangMan(
    onShowAnswer: () -> Unit,
    onAskFriends: () -> Unit
) {
    // Both buttons use weight(1f), so they split the width evenly after the 2dp gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Button to show the correct answer
        Button(
            onClick = { onShowAnswer() },
            modifier = Modifier.weight(1f).height(56.dp).padding(4.dp).border(2.dp,BorderColor, RoundedCornerShape(50.dp)),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White),
            contentPadding = PaddingValues(0.dp)
        ) {
            // Padding comes before border in the modifier chain, so the border sits 4dp inside the
            // 56dp height; zero content padding leaves the label the full inner width.
            Text("Pista", color = Color.Black)
        }

        // Button to ask friends
        Button(
            onClick = { onAskFriends() },
            modifier = Modifier.weight(1f).height(56.dp).padding(4.dp).border(2.dp,BorderColor, RoundedCornerShape(50.dp)),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White),
            contentPadding = PaddingValues(0.dp)
        ) {
            // Uses the same modifier chain and colors as the hint button, so the two render at
            // identical size and style.
            Text("Preguntar a amigos", color = Color.Black)
        }
    }
}
