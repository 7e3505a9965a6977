/*
 * Describes one listed entry with default image URL and drawable preview. Because uuid defaults to
 * a fresh random value, separately built items never compare equal.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.model

import androidx.annotation.DrawableRes
import java.util.UUID

data class FavoriteOrMoreModel(
    val uuid: String = UUID.randomUUID().toString(),
    val id: Int,
    val name: String = "",
    val kindAnime: String = "",
    val imgUrlCdn: String = "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
    @DrawableRes var preview: Int = 2131230843,
    var lat: Boolean = false,
    val malId: Int = 0
)
