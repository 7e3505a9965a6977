package aplicaciones.paleta.legionanimexs.settings.ui.views

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Shown while the settings are being saved. */
@Composable
fun WaitingLoReScreen(modifier: Modifier = Modifier) {
    LoadingIndicator(modifier)
}

@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
