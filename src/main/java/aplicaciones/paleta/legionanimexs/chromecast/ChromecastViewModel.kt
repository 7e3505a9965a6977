/*
 * Holds Chromecast state for Compose UI and sends the current video to a connected receiver.
 * Construction registers a ChromecastSessionListener, which updates castSession and isConnected as
 * sessions start, resume, end or suspend, and onCleared removes it. sendVideoToChromecast builds
 * metadata from videoInfo, picks a MIME type from the URL suffix and loads through the session's
 * RemoteMediaClient, with MediaLoadResultCallback handling the outcome. The companion functions
 * act on whatever session the shared CastContext holds, for skip and playback actions.
 */
package aplicaciones.paleta.legionanimexs.chromecast

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@HiltViewModel
class ChromecastViewModel @Inject constructor(val context: Context, val castContext: CastContext) : ViewModel() {
    // Estados
    var castSession: CastSession? = null
    val isConnected = mutableStateOf(false)
    /**
     * Starts with empty player and originalUrl; the session listener auto-sends on session start
     * only when videoUrl is non-empty.
     */
    val videoInfo = mutableStateOf(VideoInfoModel(player = "", originalUrl = ""))
    val isVisible = mutableStateOf(true)

    // Crear un listener para la sesión de Cast
    val sessionManagerListener = ChromecastSessionListener(this)

    init {
        // Registered here so session changes while this ViewModel lives reach it; removal in
        // onCleared keeps the manager from holding a cleared ViewModel.
        castContext.sessionManager.addSessionManagerListener(sessionManagerListener, CastSession::class.java)
    }

    override fun onCleared() {
        castContext.sessionManager.removeSessionManagerListener(sessionManagerListener, CastSession::class.java)
        super.onCleared()
    }

    /**
     * Mensaje de error de Chromecast
     * */
    val routeSelector = mutableStateOf<androidx.mediarouter.media.MediaRouteSelector?>(null)

    fun sendVideoToChromecast(context: Context, videoUrl: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // Read once into a local so both checks and the load use the same session.
            val session = castSession

            if (session == null) {
                Log.e("Chromecast", "No Cast session available.")
                return@launch
            }

            if (!session.isConnected) {
                Log.e("Chromecast", "No Chromecast device connected.")
                return@launch
            }

            // Chosen by exact suffix: a.m3u8 gives application/x-mpegURL, a.webm gives
            // application/webm, and anything else, including a.m3u8?x=1, gives application/mp4.
            val contentType = when {
                videoUrl.endsWith(".m3u8") -> "application/x-mpegURL"
                videoUrl.endsWith(".webm") -> "application/webm"
                else -> "application/mp4"
            }

            val metadata =
                MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
                    putString(MediaMetadata.KEY_TITLE, videoInfo.value.animeName)
                    // For episodeName 5 and player P this reads Episodio 5 - P.
                    putString(MediaMetadata.KEY_SUBTITLE, "Episodio ${videoInfo.value.episodeName} - ${videoInfo.value.player}")
                    addImage(
                        WebImage(
                            Uri.parse("https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80")
                        )
                    )
                }

            // Crear el objeto MediaInfo
            val mediaInfo = MediaInfo.Builder(videoUrl)
                .setContentType(contentType)
                .setMetadata(metadata)
                .build()

            // Cargar el video en el receptor Chromecast
            val loadRequest = MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .build()

            // A missing media client only logs; otherwise the load result goes to
            // MediaLoadResultCallback.
            session.remoteMediaClient?.let {
                it.load(loadRequest
                ).setResultCallback(MediaLoadResultCallback(context))
            } ?: Log.e("Chromecast", "RemoteMediaClient is not available.")
        }
    }


    companion object {
        /**
         * 30 seconds, used by the rewind and forward notification actions.
         */
        private const val SKIP_STEP_MS = 30000L
        /**
         * Permite hacer avanzar o retroceder el video
         * */

        fun seekBy(client: RemoteMediaClient?, delta: Long) {
            client?.let {
                // Target is the estimated current position plus delta, e.g. 60000 + 30000 gives
                // 90000 ms; a null client does nothing.
                val pos = it.approximateStreamPosition + delta
                val seekOptions = MediaSeekOptions.Builder().setPosition(pos).build()
                it.seek(seekOptions)
            }
        }

        /**
         * Función para manejar los botones del celular al transmitir
         * */
        fun handleControlAction(context: Context, action: String) {
            // Looks up the session at call time, so it works from a notification action without
            // any ViewModel instance.
            val castContext = CastContext.getSharedInstance(context)
            val session = castContext.sessionManager.currentCastSession
            val client = session?.remoteMediaClient

            when (action) {
                MediaIntentReceiver.ACTION_REWIND -> seekBy(client, -SKIP_STEP_MS)
                MediaIntentReceiver.ACTION_FORWARD -> seekBy(client, SKIP_STEP_MS)
                "-10" -> seekBy(client, -10000L) // -10 segundos
                "+10" -> seekBy(client, 10000L)  // +10 segundos
                "oped" -> seekBy(client, 80000L) // Salto personalizado
                // Passing true also asks the receiver to stop its app.
                MediaIntentReceiver.ACTION_STOP_CASTING -> castContext.sessionManager.endCurrentSession(true)
                MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK -> {
                    // With no client neither branch acts; action strings not listed fall through
                    // the when unhandled.
                    if (client?.isPlaying == true) client.pause()
                    else client?.play()
                }
            }
        }
    }
}
