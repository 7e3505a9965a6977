package aplicaciones.paleta.legionanimexs

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The app's one notification channel, "default_channel", which the notification worker posts to.
 * setup() fixes its name, description and importance; createChannel() builds it from them.
 */
object NotificationHelper {
    const val CHANNEL_ID = "default_channel"

    private var name = ""
    private var description = ""
    private var importance = 0

    fun setup() {
        name = "General"
        description = "Notificaciones generales"
        importance = NotificationManager.IMPORTANCE_DEFAULT
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(): NotificationChannel =
        NotificationChannel(CHANNEL_ID, name, importance).apply {
            description = this@NotificationHelper.description
            enableVibration(true)
        }
}
