package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.NotificationEntity
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query
import io.realm.kotlin.query.Sort

/**
 * Write block that stores the notifications in order, each with the next id after the highest
 * stored one (and after [lastId]), so higher ids are always newer.
 */
class SaveNotifications(
    private val lastId: Long,
    private val notifications: List<OpenedNotificationModel>
) : (MutableRealm) -> Unit {
    override fun invoke(realm: MutableRealm) {
        var id = maxOf(
            lastId,
            realm.query<NotificationEntity>().sort("id", Sort.DESCENDING).first().find()?.id ?: 0L
        )
        notifications.forEach { notification ->
            id += 1
            realm.copyToRealm(NotificationEntity().apply {
                this.id = id
                title = notification.title
                description = notification.message
                kind = notification.kind
                idEp = notification.episodeId
                idAnime = notification.animeId
                link = notification.link
            })
        }
    }
}
