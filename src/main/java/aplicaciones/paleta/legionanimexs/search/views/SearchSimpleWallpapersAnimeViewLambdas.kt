/*
 * Holds the wallpapers search bar's placeholder, back icon and search icon as top-level composable
 * lambdas, which can be passed as slot values.
 */
package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The placeholder is literal text, not a string resource.
 */
val searchWallpapersPlaceholder: @Composable () -> Unit = {
    Text("Buscar...")
}

/**
 * The AutoMirrored arrow flips in right-to-left layouts.
 */
val searchWallpapersBackIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Atrás")
}

/**
 * Search icon from the filled icon set.
 */
val searchWallpapersSearchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Search, contentDescription = "")
}
