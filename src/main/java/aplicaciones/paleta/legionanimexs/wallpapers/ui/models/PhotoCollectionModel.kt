/*
 * Serializable wallpaper photo record; each instance gets a fresh random uuid unless a uuid is
 * passed in.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.models

import java.util.UUID

import kotlinx.serialization.Serializable

@Serializable
data class PhotoCollectionModel(
    val uuid: String = UUID.randomUUID().toString(),
    val id: Int,
    val animeId: Int,
    val min: String,
    val full: String,
)
