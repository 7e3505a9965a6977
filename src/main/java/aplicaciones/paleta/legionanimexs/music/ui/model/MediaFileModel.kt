/*
 * Holds one media entry's titles, ordering numbers, lyrics in three forms, links, artist name and
 * file as a plain serializable value.
 */
package aplicaciones.paleta.legionanimexs.music.ui.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that omits any field, which then becomes
 * zero or an empty string.
 */
@Serializable
data class MediaFileModel(
    val id: Int = 0,
    val title: String = "",
    val subtitle: String = "",
    val name: String = "",
    val orderFile: Int = 0,
    val musicNum: Int = 0,
    val kindFile: Int = 0,
    val readLink: String = "",
    val watchLinkTvSize: String = "",
    val watchLinkFull: String = "",
    val lyricJp: String = "",
    val lyricRomaji: String = "",
    val lyricEnglish: String = "",
    val dwnLinkTvSize: String = "",
    val dwnLinkFull: String = "",
    val whereToBuy: String = "",
    val artistName: String = "",
    val file:String = ""
)
