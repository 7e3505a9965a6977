package aplicaciones.paleta.legionanimexs.chromecast

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.cast.framework.media.MediaIntentReceiver

/**
 * Controles de la transmisión: retroceder, reproducir/pausar, adelantar y detener. Solo se muestran
 * con un dispositivo conectado.
 */
@Composable
fun MediaControls(model: ChromecastViewModel) {
    if (!model.isConnected.value) return
    val context = LocalContext.current
    val actions = listOf<Pair<ImageVector, String>>(
        Icons.Filled.FastRewind to MediaIntentReceiver.ACTION_REWIND,
        Icons.Filled.PlayArrow to MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
        Icons.Filled.FastForward to MediaIntentReceiver.ACTION_FORWARD,
        Icons.Filled.Stop to MediaIntentReceiver.ACTION_STOP_CASTING
    )
    Row {
        actions.forEach { (icon, action) ->
            IconButton(onClick = { ChromecastViewModel.handleControlAction(context, action) }) {
                Icon(imageVector = icon, contentDescription = action, tint = Color.White)
            }
        }
    }
}
