/*
 * Holds two composable lambdas for the emission screen: a text label whose font size depends on
 * whether the device is a tablet, and a calendar icon. Because each is a val inside an object,
 * each lambda instance is created once and reused.
 */
package aplicaciones.paleta.legionanimexs.emission

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import aplicaciones.paleta.legionanimexs.core.constants.KindDevice

@Suppress("unused")
object ComposableSingletons
{
    object EmissionScreenKt
    {
        val lambda3: @Composable () -> Unit = {
            // Tablets keep the default text size, other devices use 15sp
            val size = if (KindDevice.isTablet) TextUnit.Unspecified else 15.sp
            Text(text = "Emisión", fontSize = size)
        }

        // Sets no size or tint, so the icon takes Icon's default size and the current content
        // color.
        val lambda4: @Composable () -> Unit = {
            Icon(imageVector = Icons.Filled.CalendarMonth, contentDescription = "Calendario")
        }

    }

}
