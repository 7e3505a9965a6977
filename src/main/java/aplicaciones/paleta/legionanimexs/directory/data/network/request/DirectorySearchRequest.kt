/*
 * Holds directory search filters and paging values, with Gson annotations.
 */
package aplicaciones.paleta.legionanimexs.directory.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Gson keys each field by its name except notGenre, which is written as not_genre; only page,
 * genre, search and innerPage are var, so only those can be reassigned on one instance between
 * requests.
 */
data class DirectorySearchRequest(
    var page: Int=0,
    val limit: Int=24,
    val orderBy: String="0",
    var genre:String="",
    val year:String="",
    val type: String="",
    val status: String="",
    val letter: String="0",
    var search: String="",
    val season: String="",
    @SerializedName("not_genre")
    val notGenre: String="",
    val studio: String="0",
    val duration: String="",
    val language: String="",
    var innerPage: Int=0
)
