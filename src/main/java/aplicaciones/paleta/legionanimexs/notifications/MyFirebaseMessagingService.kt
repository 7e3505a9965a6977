/*
 * Receives Firebase Cloud Messaging pushes and hands them to NotificationWorker through
 * WorkManager, which shows and stores them. The values are passed under the keys "title", "body",
 * "kind", "id_ep", "id_anime" and "link", and the worker reads those same keys back. The same
 * class manages topic subscriptions for all animes, general news and per-anime episodes, and saves
 * the refreshed token.
 */
package aplicaciones.paleta.legionanimexs.notifications

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import aplicaciones.paleta.legionanimexs.MyApplication

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyFirebaseMessagingService: FirebaseMessagingService(){

    private fun subscribeToTopic(topic: String) {
        // The subscription result is ignored
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener { }
    }
    private fun unsubscribeFromTopic(topic: String) {
        // As with subscribing, the returned task's result is not observed.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }
    fun updateAllAnimesTopic(sub: Boolean){
        if(sub) subscribeToTopic("animes")
        else unsubscribeFromTopic("animes")
    }
    fun updateGeneralTopic(sub: Boolean){
        if(sub) subscribeToTopic("general")
        else unsubscribeFromTopic("general")
    }
    /**
     * For example, anime id 42 gives the topic "42episodes".
     */
    fun updateFavoriteTopic(favorite: Boolean, animeId: Int){
        val topic = "${animeId}episodes"
        if(favorite) subscribeToTopic(topic)
        else unsubscribeFromTopic(topic)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Values in the data payload win over the notification block, and the literal defaults
        // apply only when both are absent.
        val title = remoteMessage.data["title"] ?: remoteMessage.notification?.title ?: "Notificación"
        val body = remoteMessage.data["body"] ?: remoteMessage.notification?.body ?: "_"
        // A missing or non-numeric value becomes 0 here, and the same applies to the two ids
        // below.
        val kind = remoteMessage.data["kind"]?.toIntOrNull() ?: 0
        val idEp = remoteMessage.data["id_ep"]?.toIntOrNull() ?: 0
        val idAnime = remoteMessage.data["id_anime"]?.toIntOrNull() ?: 0
        val link = remoteMessage.data["link"] ?: ""
        val data = workDataOf(
            "title" to title,
            "body" to body,
            "kind" to kind,
            "id_ep" to idEp,
            "id_anime" to idAnime,
            "link" to link,
        )
        val po = OneTimeWorkRequestBuilder<NotificationWorker>().setInputData(data).build()
        WorkManager.getInstance(applicationContext).enqueue(po)
    }

    override fun onNewToken(token: String) {
        val settings = MyApplication.current.settings
        // Runs on a fresh IO scope tied to no lifecycle, so the save is fire-and-forget and its
        // outcome is not checked.
        CoroutineScope(Dispatchers.IO).launch { settings.saveFMCToken(token) }
    }
}
