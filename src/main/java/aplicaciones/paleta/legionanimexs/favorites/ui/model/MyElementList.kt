/*
 * Mutable record of an entry's id, title and status strings, with equals, hashCode and toString
 * written by hand so instances compare and hash by content.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.model

class MyElementList {

    var seriesAnimedbId: String? = null
    var seriesTitle: String? = null
    var myStatus: String? = null

    /**
     * Equal only when each field is null on both sides or holds equal strings; null on one side
     * only fails.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is MyElementList) {
            return false
        }
        val rhs = other
        return ((
                ((this.seriesAnimedbId === rhs.seriesAnimedbId) ||
                        ((this.seriesAnimedbId != null) && (this.seriesAnimedbId == rhs.seriesAnimedbId)))
                        &&
                        ((this.seriesTitle === rhs.seriesTitle) ||
                                ((this.seriesTitle != null) && (this.seriesTitle == rhs.seriesTitle)))
                        &&
                        ((this.myStatus === rhs.myStatus) ||
                                ((this.myStatus != null) && (this.myStatus == rhs.myStatus))))
                )
    }

    /**
     * Folds the fields with multiplier 31 and null as 0, matching equals; only myStatus = "a"
     * gives 0, 0, then 97.
     */
    override fun hashCode(): Int {
        var result = 0
        result = (result * 31) + (if (this.seriesAnimedbId == null) 0 else this.seriesAnimedbId.hashCode())
        result = (result * 31) + (if (this.seriesTitle == null) 0 else this.seriesTitle.hashCode())
        result = (result * 31) + (if (this.myStatus == null) 0 else this.myStatus.hashCode())
        return result
    }

    override fun toString(): String {
        return "MyElementList(seriesAnimedbId=$seriesAnimedbId, seriesTitle=$seriesTitle, myStatus=$myStatus)"
    }
}
