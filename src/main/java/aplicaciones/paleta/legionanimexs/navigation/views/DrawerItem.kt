/*
 * Draws one tappable drawer row: an icon and a text label laid out left to right, colored from the
 * given DrawerNavigationTheme, with the whole row passing taps to onClick.
 */
package aplicaciones.paleta.legionanimexs.navigation.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.navigation.theme.DrawerNavigationTheme

@Composable
fun DrawerItem(
    text: String,
    imageVector: ImageVector,
    colors: DrawerNavigationTheme,
    onClick: () -> Unit
){
    // Modifier order matters here: background and clickable come before padding, so the colored
    // and tappable area includes the padding. IntrinsicSize.Min sizes the row to the minimum
    // intrinsic height of its children.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.background)
            .height(IntrinsicSize.Min)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector, contentDescription = text, tint = colors.tintIcons )
        Spacer(Modifier.width(16.dp))
        // The label gets its own 8dp padding on top of the row padding and the 16dp spacer.
        Text(text, color = colors.texts, fontSize = 18.sp, modifier = Modifier.padding(8.dp))
    }
}
