/*
 * Serves the stored notifications as live flows of the whole list and of its size, saves received
 * ones, and trims the store to the 50 with the highest ids.
 */
package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.NotificationEntity
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import io.realm.kotlin.Realm
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.RealmResults
import io.realm.kotlin.query.Sort
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NotificationsRepository(
    val realm: Realm
) {

    /**
     * This flow and the count flow below emit again on each change to the notifications.
     */
    fun getAllNotifications(): Flow<RealmResults<NotificationEntity>> =
        realm.query<NotificationEntity>()
            .asFlow()
            .map { it.list }

    fun getNotificationCount(): Flow<Int> =
        realm.query<NotificationEntity>()
            .asFlow()
            .map { it.list.size }

    // Guarda una notificación recibida con el siguiente id
    suspend fun addNotification(notification: OpenedNotificationModel) {
        realm.write(SaveNotifications(0, listOf(notification)))
    }

    // Keeps at most 50 notifications, removing the oldest ones
    suspend fun trimOldNotifications() {

        val all = realm.query<NotificationEntity>()
            .sort("id", Sort.ASCENDING)
            .find()

        if (all.size > 50) {

            realm.write {
                // With 57 stored, take(7) picks the seven lowest ids. The results were read
                // outside the write, so findLatest fetches each live copy and skips any that were
                // already deleted.
                all.take(all.size - 50).forEach { notification ->
                    findLatest(notification)?.let { delete(it) }
                }
            }
        }
    }
}
