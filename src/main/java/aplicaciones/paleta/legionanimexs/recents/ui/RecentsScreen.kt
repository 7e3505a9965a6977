package aplicaciones.paleta.legionanimexs.recents.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * A top-level val, so every caller receives the same lambda instance.
 */
val recentsTitleLambda: @Composable() (() -> Unit) = {
    Text("Recientes")
}

/**
 * Screen readers announce this description for the icon.
 */
val openDrawerIconLambda: @Composable() (() -> Unit) = {
    Icon(Icons.Filled.Menu, contentDescription = "Open Drawer")
}
