/*
 * Gson maps one media file record from the API onto this class, with SerializedName binding
 * snake_case JSON keys to camelCase properties; keys without the annotation (id, name, file) must
 * match exactly.
 */
package aplicaciones.paleta.legionanimexs.music.data.network.response

import com.google.gson.annotations.SerializedName

/**
 * Links, lyrics, purchase info, artist and file are nullable, so any code reading them must handle
 * each one being absent.
 */
data class MediaFileApiModel(
    val id: Int,
    val name: String,
    @SerializedName("order_file")
    val orderFile: Int,
    @SerializedName("music_num")
    val musicNum: Int,
    @SerializedName("kind_file")
    val kindFile: Int,
    @SerializedName("read_link")
    val readLink: String?,
    @SerializedName("watch_link_tv_size")
    val watchLinkTvSize: String?,
    @SerializedName("watch_link_full")
    val watchLinkFull: String?,
    @SerializedName("lyric_jp")
    val lyricJp: String?,
    @SerializedName("lyric_romaji")
    val lyricRomaji: String?,
    @SerializedName("lyric_english")
    val lyricEnglish: String?,
    @SerializedName("dwn_link_tv_size")
    val dwnLinkTvSize: String?,
    @SerializedName("dwn_link_full")
    val dwnLinkFull: String?,
    @SerializedName("where_to_buy")
    val whereToBuy: String?,
    @SerializedName("artist_name")
    val artistName: String?,
    val file: String?
)
