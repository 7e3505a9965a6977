/*
 * Describes one last-seen episode by anime and episode ids. The uuid defaults to a random value,
 * so copy() keeps equality but separately built entries differ.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.model

import androidx.annotation.DrawableRes
import java.util.UUID

data class LastSeenModel(
    val uuid: String = UUID.randomUUID().toString(),
    val animeId: Int,
    val episodeId: Int,
    val animeName: String = "",
    val episodeName: String = "",
    val imgUrlCdn: String = "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
    @DrawableRes var preview: Int = 2131230843,
)
