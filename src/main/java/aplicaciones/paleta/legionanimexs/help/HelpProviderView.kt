/*
 * Renders one help row: a leading icon beside a column with an optional bold title, a description
 * and, when requested, a centred icon button. The highlighted flag drives every colour at once.
 * Text turns white or black, and icons turn white or inactiveColor.
 */
package aplicaciones.paleta.legionanimexs.help

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import aplicaciones.paleta.legionanimexs.ui.theme.inactiveColor

/**
 * onBelowClick is required even when showButton is false. It is wired only to the button, so with
 * showButton false this view never invokes it.
 */
@Composable
fun HelpProviderView(
    title: String?,
    description: String,
    leftIcon: ImageVector,
    showButton: Boolean,
    buttonIcon: ImageVector = Icons.Outlined.AddCircle,
    onBelowClick:()-> Unit,
    highlighted:Boolean
) {
    // Used only for text. Icons get their own tint because their unhighlighted colour is
    // inactiveColor, not black.
    val contentColor = if (highlighted) Color.White else Color.Black

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Size is applied before padding, so the 5dp start inset eats into the 48dp box and leaves
        // 43dp of width for the glyph.
        Icon(
            imageVector = leftIcon,
            contentDescription = "Icon",
            modifier = Modifier
                .size(48.dp)
                .padding(start = 5.dp),
            tint = if (highlighted) Color.White else inactiveColor
        )
        Spacer(modifier = Modifier.width(8.dp))
        Column(
            modifier = Modifier.padding(start = 5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null title emits nothing, so the description moves to the top of the column with
            // no empty gap.
            title?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = contentColor,
                    fontWeight = FontWeight.Bold
                )
            }
            Text(
                text = description,
                modifier = Modifier.padding(bottom = 3.dp),
                color = contentColor
            )
            if (showButton) {
                // The inner row fills the full width so that Center places the button mid-column,
                // overriding the column's Start alignment.
                Row(
                    modifier = Modifier.fillMaxWidth(1f),
                    horizontalArrangement = Arrangement.Center
                ) {
                    IconButton(onClick = onBelowClick) {
                        // Same size-then-padding order as the leading icon: the 5dp start inset
                        // leaves 19dp of the 24dp box for the glyph.
                        Icon(
                            imageVector = buttonIcon,
                            contentDescription = "Icon",
                            modifier = Modifier
                                .size(24.dp)
                                .padding(start = 5.dp),
                            tint = if (highlighted) Color.White else inactiveColor
                        )
                    }
                }
            }
        }
    }
}
