/*
 * Describes one directory entry as a data class. Every field except id has a default, so callers
 * can build an entry from an id alone and fill in only what they know.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.model

import androidx.annotation.DrawableRes
import aplicaciones.paleta.legionanimexs.R
import java.util.UUID

/**
 * A fresh random uuid is drawn on each construction unless one is passed, so two entries with
 * otherwise equal fields are not equal; preview and viewType can still be reassigned afterwards.
 */
data class DirectoryModel(
    val uuid: String = UUID.randomUUID().toString(),
    val id: Int,
    val imgUrlCdn: String = "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80",
    @DrawableRes var preview: Int = R.drawable.ic_preview,
    val name: String = "",
    val japanese: String? = "",
    val alternative: String? = "",
    val kindContent: Int = 0,
    val seens: String = "0",
    val mal: String = "",
    val ext: String = "",
    val kindAnime: String = "",
    val imgExtra: String = "",
    val posExtra: Int = 0,
    var viewType: Int = 0
)
