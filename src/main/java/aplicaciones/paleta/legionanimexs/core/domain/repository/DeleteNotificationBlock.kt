package aplicaciones.paleta.legionanimexs.core.domain.repository

import aplicaciones.paleta.legionanimexs.core.data.model.NotificationEntity
import io.realm.kotlin.MutableRealm
import io.realm.kotlin.ext.query

/**
 * Write block that deletes the stored notification with this id, if there is one.
 */
class DeleteNotificationBlock(
    private val id: Long
) : (MutableRealm) -> Unit {
    override fun invoke(realm: MutableRealm) {
        realm.query<NotificationEntity>("id = $0", id).first().find()?.let { realm.delete(it) }
    }
}
