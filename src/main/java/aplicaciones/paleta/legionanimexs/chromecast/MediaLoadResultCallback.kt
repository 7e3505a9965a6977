/*
 * Reacts to a Cast load result by opening ExpandedControlsNeoActivity once the media has loaded; a
 * failed load does nothing.
 */
package aplicaciones.paleta.legionanimexs.chromecast

import android.content.Context
import android.content.Intent
import aplicaciones.paleta.legionanimexs.neocast.ExpandedControlsNeoActivity
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.ResultCallback

/**
 * Nos dice si el video ha sido cargado o no
* */
internal class MediaLoadResultCallback( private val context: Context) : ResultCallback<RemoteMediaClient.MediaChannelResult> {
    override fun onResult(mediaChannelResult: RemoteMediaClient.MediaChannelResult) {
        val status = mediaChannelResult.status
        if (status.isSuccess) {
            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            Intent(context, ExpandedControlsNeoActivity::class.java).let { mediaControlIntent ->
                mediaControlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(mediaControlIntent)
            }
        }
    }
}
