/*
 * Mutable, nullable fields describing what the native player plays, plus a flag for custom URLs.
 */
package aplicaciones.paleta.legionanimexs.nativeplayer

data class NativePlayerModel(
    var provider: String? = null,
    var url: String? = null,
    var animeName: String? = null,
    var animeId: String? = null,
    var episodeName: String? = null,
    var episodeId: String? = null,
    var nextEpisodeId: String? = null,
    var custom: Boolean = false
)
