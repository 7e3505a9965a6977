/*
 * Pairs a language's id, name and abrev with a drawable flag resource.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.model

import androidx.annotation.DrawableRes

data class LanguageModel(
    val id: Int,
    val name: String,
    val abrev: String,
    @DrawableRes val flag: Int
    )
