/*
 * Realm-stored record, one per episode id, holding its anime id, optional name, seen flag and
 * lastSeen number.
 */
package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class EpisodeSeenEntity : RealmObject {
    /**
     * Must be unique: Realm rejects a second object with the same id unless the write updates the
     * existing one.
     */
    @PrimaryKey
    var id: Int = 0

    var animeId: Int = 0
    var name: String? = null
    var seen: Boolean = false
    var lastSeen: Long = 0
}
