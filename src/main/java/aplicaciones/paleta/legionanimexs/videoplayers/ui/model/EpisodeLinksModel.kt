/*
 * Groups one episode's players, next and prev values and string fields into one record.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.model

/**
 * Only downloaders can be reassigned, and it starts as an empty list when no value is given.
 */
data class EpisodeLinksModel(
    val type: Int,
    val players: List<PlayerModel>,
    val next: Int,
    val prev: Int,
    val episode: String,
    val anime: String,
    val ovh: String,
    val ovm: String,
    val lang: String?,
    val ovd: String,
    val hop: String?,
    val oir: String?,
    val nao: String?,
    var downloaders: List<DownloaderModel> = listOf()
)
