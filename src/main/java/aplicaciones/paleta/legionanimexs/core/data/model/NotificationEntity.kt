/*
 * Realm-stored notification record with a title, description, integer kind code, episode and anime
 * ids, and a link.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

open class NotificationEntity: RealmObject {

    /**
     * Realm primary key, so no two stored notifications can share the same id.
     */
    @PrimaryKey
    var id: Long = 0
    var title: String = ""
    var description: String = ""
    var kind: Int = 0
    var idEp: Int = 0
    var idAnime: Int = 0
    var link: String = ""
}
