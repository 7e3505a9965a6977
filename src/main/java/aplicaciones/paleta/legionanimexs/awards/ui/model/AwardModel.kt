/*
 * Immutable award record for the UI; each construction without a uuid argument gets a fresh random
 * one.
 */
package aplicaciones.paleta.legionanimexs.awards.ui.model

import java.util.UUID

data class AwardModel(
    val uuid: String = UUID.randomUUID().toString(),
    val name: String,
    val description: String?,
    val url: String,
    val price: Int,
    val id: Int,
    val limited: Int,
    val animeId: Int?
)
