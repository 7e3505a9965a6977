package aplicaciones.paleta.legionanimexs.core.data.model

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

/**
 * An anime stored on the device: its synopsis data, the favorite/follow/watch-later/finished/dropped
 * marks and the seen episodes. Saving it again with the same id replaces the stored one.
 */
class AnimeEntity : RealmObject {
    @PrimaryKey
    var id: Int = 0

    var name: String = ""
    var alternativeName: String? = null
    var japaneseName: String? = null
    var synopsis: String? = null
    var season: String = ""
    var duration: String = ""
    var prequelId: Int? = null
    var sequelId: Int? = null
    var prequel: String = ""
    var sequel: String = ""
    var seens: String = "0"
    var rating: Int = 0
    var startDate: String = ""
    var endDate: String? = null
    var nextEpisodeDate: Long = 0
    var lastEpisodeDate: Long = 0
    var kindContent: Int = 0
    var genres: String = ""
    var studios: String = ""
    var status: String = ""
    var type: String = ""
    var malId: Int = 0
    var malUrl: String = ""
    var hasOped: Int? = null
    var image: String = ""
    var imgUrlCdn: String = ""
    var sequelImgUrl: String? = null
    var prequelImgUrl: String? = null
    var lastImgUpdated: Long? = null

    // Episodes as the JSON list the synopsis was read with
    var episodeList: String? = null
    var episodeSeens: RealmList<EpisodeSeenEntity> = realmListOf()

    var favorite: Boolean = false
    var follow: Boolean = false
    var watchAfter: Boolean = false
    var finished: Boolean = false
    var dropped: Int? = null
    var notifyMe: Boolean? = null
    var isSaved: Boolean? = null
}
