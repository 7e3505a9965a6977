package aplicaciones.paleta.legionanimexs.core.constants

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.ui.graphics.vector.ImageVector
import aplicaciones.paleta.legionanimexs.R

/**
 * Iconos e imágenes compartidos por las pantallas.
 */
object Images {
    val refreshIcon: ImageVector = Icons.Filled.Refresh
    val favoriteIcon: ImageVector = Icons.Filled.Favorite
    val searchIcon: ImageVector = Icons.Filled.Search
    val emptyIcon: ImageVector = Icons.Filled.Info
    val legionAnimeXsLogo: Int = R.drawable.icono_app_legion_toma
    val mainIcon: Int = R.drawable.icono_app_legion_toma
    val gifGatoLoading: Int = R.drawable.gif_gato_loading
}
