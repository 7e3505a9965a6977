/*
 * Carries the filters and paging state of one advanced search as a single value.
 */
package aplicaciones.paleta.legionanimexs.search.model

/**
 * Only the first four fields are mutable; each optional filter defaults to null and studio to
 * zero.
 */
data class AdvancedSearch(
    var order: Int = 0,
    var letter: Int = 0,
    var offset: Int = 0,
    var position: Int = 0,

    val studio: Int = 0,
    val genre: String? = null,
    val notGenre: String? = null,
    val year: Int? = null,
    val type: String? = null,
    val status: String? = null,
    val search: String? = null,
    val lastDirectory: Int? = null,
    val season: String? = null,
    val duration: Int? = null,
    val language: String? = null,
)
