/*
 * Draws a full-width, clickable header for a collapsible group: a gradient row holding the title
 * and an expand or collapse arrow, with a thin colored line along its bottom edge. The caller owns
 * the expanded state and passes it in. A tap only invokes onClick, so the caller must flip that
 * state for the arrow to change.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.views.episodestab

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.synopsis.ui.theme.SynopsisTheme

@Composable
fun GroupHeaderView(colors: SynopsisTheme, title: String, expanded: Boolean, onClick: () -> Unit) {
    // Gradient from the surface color to the bright surface color and back
    val brush = Brush.linearGradient(
        listOf<Color>(
            colorResource(R.color.group_header_surface),
            colorResource(R.color.group_header_surface_bright),
            colorResource(R.color.group_header_surface)
        )
    )
    // Padding comes before background and clickable, so both the gradient and the tap area are
    // inset 8dp on each side.
    val modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .background(brush)
            .clickable { onClick.invoke() }
    // A Box lets the bottom line overlay the row rather than stack below it.
    Box(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable{ onClick.invoke() }
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 72dp indent sets where the title starts.
            Spacer(modifier = Modifier.width(72.dp))
            // Weight 1 gives the title the remaining width, which pushes the arrow to the end.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = Color.Unspecified
            )

            // An unspecified tint applies no color filter, so the vector draws in its own colors.
            Icon(
                imageVector = if (expanded) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                contentDescription = if (expanded) "Collapse" else "Expand",
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
        // Aligned to the bottom, this 3dp bar sits over the lower part of the row's vertical
        // padding.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(3.dp)
                .background(
                    colorResource(R.color.group_header_line)
                )
        )
    }
}
