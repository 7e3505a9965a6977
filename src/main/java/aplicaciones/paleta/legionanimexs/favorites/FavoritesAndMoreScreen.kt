package aplicaciones.paleta.legionanimexs.favorites

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice

/**
 * Phones get the shorter "Favoritos y +" at 10.sp to fit the bar. Tablets keep the full title and
 * the inherited size (Unspecified). isTablet is read each time this lambda composes.
 */
val titleLambda: @Composable () -> Unit = {
    Text(
        text = if(KindDevice.isTablet) {"Favoritos y más"} else {"Favoritos y +"},
        fontSize = if(KindDevice.isTablet) {TextUnit.Unspecified} else {10.sp}
    )
}
/**
 * Each contentDescription is what screen readers announce for that icon.
 */
val searchIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Search, contentDescription = "Buscar") }
val importIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Upload, contentDescription = "Importar") }
val exportIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Download, contentDescription = "Exportar") }
val brushIconLambda: @Composable () -> Unit = { Icon( imageVector = Icons.Default.Brush, contentDescription = "Pincel") }
