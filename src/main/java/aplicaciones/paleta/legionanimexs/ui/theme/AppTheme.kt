/*
 * Supplies shared top app bar color sets for Compose screens. The two variants differ only in
 * container color, and both use white for the title, navigation icon and action icons.
 */
package aplicaciones.paleta.legionanimexs.ui.theme

import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

object AppTheme {

    /**
     * Must be called from a composable because TopAppBarDefaults.topAppBarColors is itself
     * composable.
     */
    @Composable
    fun primaryTopAppBarColors(): TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = PrimaryTopBar,
        titleContentColor = Color.White,
        navigationIconContentColor = Color.White,
        actionIconContentColor = Color.White
    )

    @Composable
    fun surfaceTopAppBarColors(): TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = SurfaceTopBar,
        titleContentColor = Color.White,
        navigationIconContentColor = Color.White,
        actionIconContentColor = Color.White
    )

}
