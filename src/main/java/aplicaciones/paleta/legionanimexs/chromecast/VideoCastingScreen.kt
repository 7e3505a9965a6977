/*
 * Shows a full-screen black Compose screen that casts one video URL to a Cast device. On first
 * composition it ends any open Cast session, attaches the model's session listener and stores a
 * route selector in model.routeSelector, which makes a MediaRouteButton appear. While
 * model.isConnected is true, a button loads the URL through the current session's remote media
 * client and sets the local isCasting state. When the screen leaves composition,
 * DisposeWindowEffect resets the window.
 */
package aplicaciones.paleta.legionanimexs.chromecast

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaControlIntent
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastSession

@Composable
fun VideoCastingScreen(url: String, model: ChromecastViewModel) {
    val context = LocalContext.current
    val isCasting = remember { mutableStateOf(false) }
    val isConnected = model.isConnected
    // Throws ClassCastException unless LocalContext here is an Activity, so this screen must be
    // hosted directly in one.
    val activity = context as Activity
    // Keyed on Unit, so the body runs once when the screen enters composition, and the returned
    // DisposeWindowEffect runs when it leaves.
    DisposableEffect(Unit) {
        val window = activity.window
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        DisposeWindowEffect(activity, window, insetsController)
    }
    Column(
        modifier = Modifier.fillMaxSize()
            .background(color = Color.Black, shape = RectangleShape),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // Keyed on Unit: this coroutine runs once each time the screen enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            val sessionManager = model.castContext.sessionManager
            val listener = model.sessionManagerListener
            val currentSession = sessionManager.currentCastSession
            // The receiver CastOptionsProvider registers (the placeholder id here fails categoryForCast).
            val receiverApplicationId = context.getString(aplicaciones.paleta.legionanimexs.R.string.app_id)
            // End any session still open so the listener starts from a clean state
            if (currentSession != null && currentSession.isConnected) {
                // The listener is detached while the session ends, its ending and ended callbacks
                // are called directly with status 0, and then it is attached again for later
                // events.
                sessionManager.removeSessionManagerListener(listener, CastSession::class.java)
                sessionManager.endCurrentSession(true)
                listener.onSessionEnding(currentSession)
                listener.onSessionEnded(currentSession, 0)
                sessionManager.addSessionManagerListener(listener, CastSession::class.java)
            } else {
                sessionManager.addSessionManagerListener(listener, CastSession::class.java)
            }
            val selector = MediaRouteSelector.Builder().apply {
                addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                addControlCategory(MediaControlIntent.CATEGORY_LIVE_AUDIO)
                addControlCategory(MediaControlIntent.CATEGORY_LIVE_VIDEO)
                addControlCategory(CastMediaControlIntent.categoryForCast(receiverApplicationId))
            }.build()
            // The selector is stored in routeSelector. The route button below appears only once
            // this value is non-null.
            model.routeSelector.value = selector
        }
        // Wrapping the selector in updated state lets the factory and update lambdas read the
        // newest value rather than the one captured at first composition.
        val obtenerSelector = rememberUpdatedState(model.routeSelector.value)
        if (obtenerSelector.value != null) {
            AndroidView(factory = { viewContext ->
                MediaRouteButton(viewContext).apply {
                    // factory runs once, when the view is created; later selector changes reach
                    // the button through update.
                    obtenerSelector.value?.let { setRouteSelector(it) }
                }
            }, modifier = Modifier.size(48.dp)
                .background(color = Color.Transparent, shape = RectangleShape),
                update = { view ->
                obtenerSelector.value?.let { view.routeSelector = it }
            })
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The send button exists only while the model reports a connection.
        if (isConnected.value) {
            Button(onClick = {
                val sessionManager = model.castContext.sessionManager
                val session = sessionManager.currentCastSession
                if (session != null && session.isConnected) {
                    val mediaMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                        putString(MediaMetadata.KEY_TITLE, "Nombre del Video - Anime")
                        putString(MediaMetadata.KEY_SUBTITLE, "Nombre del Episodio")
                    }
                    // The URL is also the content id; setStreamDuration takes milliseconds, so 1 *
                    // 60 * 1000 = 60000 ms, one minute.
                    val mediaInfo = MediaInfo.Builder(url).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4")
                        .setMetadata(mediaMetadata).setStreamDuration(1 * 60 * 1000).build()
                    val autoPlaySolicitud = true
                    // Position 0 with autoplay true asks the receiver to start playing from the
                    // beginning.
                    val playPosition = 0
                    val request = MediaLoadRequestData.Builder().setMediaInfo(mediaInfo).setAutoplay(autoPlaySolicitud)
                        .setCurrentTime(playPosition.toLong()).build()
                    val remoteMediaClient = session.remoteMediaClient
                    remoteMediaClient?.load(request)
                    // isCasting is set once the request is handed over; the load result is neither
                    // awaited nor checked.
                    if (remoteMediaClient != null) isCasting.value = true
                } else {
                    Toast.makeText(context, "Conecte Chromecast.", Toast.LENGTH_SHORT).show()
                }
            }) {
                Text(if (isConnected.value) "Enviar Video" else "Conectar a Chromecast")
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        // isCasting is local remembered state and is only ever set to true, so this label stays
        // until the screen leaves composition.
        if (isCasting.value) {
            Text("Transmitiendo...")
        }
        if (isConnected.value) {
            Text("Chromecast Conectado")
        } else {
            Text("Chromecast No Conectado")
        }
        Spacer(modifier = Modifier.height(16.dp))
        MediaControls(model)
    }
}
