package aplicaciones.paleta.legionanimexs.chromecast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Listener para saber el estado de los controles del cromecast
* */
class ChromecastSessionListener(
    private val viewModel: ChromecastViewModel
) : SessionManagerListener<CastSession> {

    /**
     * State is set before sending the video, because sendVideoToChromecast reads castSession and
     * returns early when it is null.
     */
    override fun onSessionStarted(session: CastSession, sessionId: String) {
        viewModel.castSession = session
        viewModel.isConnected.value = true

        // Enviar el video automáticamente al conectar
        val videoInfo = viewModel.videoInfo.value
        // The video is sent automatically only when a URL has already been set.
        if (videoInfo.videoUrl.isNotEmpty()) {
            viewModel.sendVideoToChromecast(viewModel.context, videoInfo.videoUrl)
        }
    }

    override fun onSessionEnded(session: CastSession, error: Int) {
        viewModel.castSession = null
        viewModel.isConnected.value = false
    }

    /**
     * A resumed session is stored again, but the video is not re-sent.
     */
    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
        viewModel.castSession = session
        viewModel.isConnected.value = true
    }

    override fun onSessionEnding(session: CastSession) {
        // Maneja aquí cualquier lógica relacionada con el inicio de la finalización de la sesión
    }

    override fun onSessionResumeFailed(session: CastSession, error: Int) {
        viewModel.castSession = null
        viewModel.isConnected.value = false
        // Opcional: Maneja el error aquí si es necesario
    }

    override fun onSessionStarting(session: CastSession) {
        // Maneja aquí cualquier lógica relacionada con el inicio de la sesión
        // Este método se llama cuando la sesión está comenzando, pero aún no ha terminado de iniciar
    }

    /**
     * castSession is kept here, so a later resume finds the same session. Only isConnected drops.
     */
    override fun onSessionSuspended(session: CastSession, reason: Int) {
        viewModel.isConnected.value = false
        // Opcional: Maneja aquí la lógica para una sesión suspendida
        // Puede haber situaciones como la pérdida temporal de conexión en las que se suspende la sesión
    }

    override fun onSessionResuming(session: CastSession, sessionId: String) {}

    /**
     * A failed start leaves castSession and isConnected unchanged.
     */
    override fun onSessionStartFailed(session: CastSession, error: Int) {}
}
