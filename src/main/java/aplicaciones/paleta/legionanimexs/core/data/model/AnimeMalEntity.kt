package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * MyAnimeList data kept for an anime, looked up by the anime's id.
 */
class AnimeMalEntity : RealmObject {
    @PrimaryKey
    var id: Int = 0
}
