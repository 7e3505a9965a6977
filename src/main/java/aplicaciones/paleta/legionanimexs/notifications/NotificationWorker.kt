/*
 * Turns one pushed message into a stored notification record and a system notification. doWork
 * rebuilds the fields from the input data the messaging service packed, then asks the notification
 * preferences whether this kind is enabled. If it is, it saves the record, trims old records, and
 * posts a notification that reopens MainActivity with the same fields as extras. If it is not,
 * nothing is stored or shown. Either way the work reports success, so WorkManager never retries
 * it.
 */
package aplicaciones.paleta.legionanimexs.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import aplicaciones.paleta.legionanimexs.MainActivity
import aplicaciones.paleta.legionanimexs.MyApplication
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationWorker(appContext: Context,workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // These defaults matter only when a key is absent. Requests from the messaging service
        // always carry every key.
        val title = inputData.getString("title") ?: "Notificación"
        val body = inputData.getString("body")?: ""
        val kind = inputData.getInt("kind",0)
        val idA = inputData.getInt("id_anime", 0)
        val idE = inputData.getInt("id_ep", 0)
        val link = inputData.getString("link") ?: ""
        val open = OpenedNotificationModel(0L, title, body)
        open.kind = kind
        open.episodeId = idE
        open.animeId = idA
        open.link = link
        val preferences = MyApplication.current.notificationPreferences
        val repo = MyApplication.current.notificationsRepository
        // The switch is per kind. A kind of 0, from missing or unparsable input, is looked up like
        // any other value.
        val show = preferences.getNotification(kind)
        if(show){
            // The database insert and trim run off the worker's dispatcher, and they finish before
            // the system notification is built.
            withContext(Dispatchers.IO) {
                repo.addNotification(open)
                repo.trimOldNotifications()
            }
            val intent = Intent(applicationContext, MainActivity::class.java).apply {
                action = "ACTION_SHOW_NOTIFICATION_SCREEN"
                putExtra("push_title", title)
                putExtra("push_message", body)
                putExtra("push_kind", kind)
                putExtra("push_idEp", idE)
                putExtra("push_idAnime", idA)
                putExtra("push_link", link)
                // NEW_TASK is needed because the activity is started from a non-activity context.
                // CLEAR_TOP brings an existing MainActivity forward instead of stacking another
                // copy.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            // PendingIntent matching ignores extras. A request code taken from the current time
            // keeps each notification's intent separate, so FLAG_UPDATE_CURRENT does not overwrite
            // the extras of an earlier one. The long is truncated by toInt.
            val pi = PendingIntent.getActivity(applicationContext,System.currentTimeMillis().toInt(),intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // ensure channel exists
            try {
                // Notification channels exist only from API 26 onward. Recreating an existing
                // channel is harmless, and any exception here is caught so posting continues.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channelId = "default_channel"
                    val name = "General"
                    val desc = "Notificaciones generales"
                    val importance = NotificationManager.IMPORTANCE_DEFAULT
                    val channel = NotificationChannel(channelId, name, importance).apply {
                        description = desc
                        enableVibration(true)
                    }
                    val nm = applicationContext.getSystemService(NotificationManager::class.java)
                    nm.createNotificationChannel(channel)
                }
            } catch (e: Exception) {}

            // This channel id must match the one created above.
            val builder= NotificationCompat.Builder(applicationContext, "default_channel")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pi)
            val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A time-based id makes each push a separate notification instead of replacing the
            // last one.
            nm.notify(System.currentTimeMillis().toInt(), builder.build())
        }
        return Result.success()
    }
}
