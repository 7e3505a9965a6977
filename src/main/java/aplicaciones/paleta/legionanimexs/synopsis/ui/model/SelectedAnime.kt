/*
 * Carries one anime's synopsis data in a data class. Only id and the favorite, finished, follow
 * and watchAfter flags are var, so those can change on an existing instance; every other field
 * needs copy().
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.model

import aplicaciones.paleta.legionanimexs.core.ui.models.Studio

/**
 * Studios and genres are held twice, as strings and as lists, and nothing here keeps them in step.
 * seens is a String defaulting to "0", while currentSeens is an Int.
 */
data class SelectedAnime(
    var id: Int,
    val name: String,
    val alternativeName: String? = "",
    val japaneseName: String? = "",
    val synopsis: String? = "",
    val season: String = "",
    val duration: String = "",
    val prequelId: Int? = 0,
    val sequelId: Int? = 0,
    val seens: String = "0",
    val rating: Int = 0,
    val startDate: String = "",
    val endDate: String? = "---",
    val nextEpisodeDate: String = "",
    val kindContent: Int = 0,
    val prequel: String = "",
    val sequel: String = "",
    val genres: String = "",
    val status: String = "",
    val type: String = "",
    val malId: Int = 0,
    val studios: String = "",
    val hasOped: Int = 0,
    val lastEpisodeDate: Long =0L,
    var favorite: Boolean = false,
    var finished: Boolean = false,
    var follow: Boolean = false,
    var watchAfter: Boolean = false,
    val imgUrlCdn: String = "",
    val nextEpisodeDateUnix: Long = 0L,
    val episodesQty: Int = 0,
    val isFamilyFriendly: Boolean = true,

    val listOfStudios: List<Studio> = emptyList(),
    val listOfGenres: List<String> = emptyList(),
    val malUrl: String = "",
    val sequelImgUrl: String = "",
    val prequelImgUrl: String = "",
    val currentSeens: Int = 0,
)
