/*
 * Holds one row of the recents list: anime and episode ids, display text, image sources and
 * per-row flags such as favorite and seen.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.model

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import aplicaciones.paleta.legionanimexs.R
import java.util.UUID

/**
 * uuid gets a new random value each time the constructor runs. copy() carries it over, so
 * replacing an item with a copy keeps its uuid.
 */
data class RecentModel(

    val uuid: String = UUID.randomUUID().toString(),

    val id: Int,
    val animeId: Int,
    val malId: Int = 0,
    val seens: Int = 0,
    val kindContent: Int = 0,
    val type: Int = 1,
    val posExtra: Int = 0,
    var viewType: Int = 0,

    @DrawableRes
    var preview: Int = R.drawable.cover_default,

    val name: String = "",
    val episode: String = "",
    val date: String = "",

    val ext: String = ".jpg",
    val extCover: String = ".jpg",

    val imgUrlMal: String = "",
    val imgUrlCdn: String = "",

    var imgSaved: Bitmap? = null,

    var favorite: Boolean = false,
    var seen: Boolean = false,

    var imgRequested: Boolean = false,
    var dataRequested: Boolean = false,
    var lat: Boolean = false,
)
