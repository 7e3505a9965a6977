/*
 * Holds one supporter's display data; a random UUID string is generated unless one is passed.
 */
package aplicaciones.paleta.legionanimexs.gratitude.ui.models

import androidx.annotation.DrawableRes
import java.util.UUID

data class PatreonModel(
    val uuid: String = UUID.randomUUID().toString(),
    val name: String,
    val createdAt: String,
    @DrawableRes val image: Int
)
