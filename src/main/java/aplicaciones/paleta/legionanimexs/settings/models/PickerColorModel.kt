package aplicaciones.paleta.legionanimexs.settings.models

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Colours are ARGB longs. value is the colour in force (stored or default); pickedColor is a pick not
 * yet confirmed, previousColor what a reset goes back to. previous and next are the two labels the
 * settings screens show, as title and description.
 */
data class PickerColorModel(
    val key: String,
    val light: Long,
    val dark: Long,
    val value: Long = light,
    val pickedColor: Long? = null,
    val previousColor: Long? = null,
    val previous: String = "",
    val next: String = "",
) {
    constructor(key: String, light: Color, dark: Color, previous: String = "", next: String = "") :
            this(key, light.toLong(), dark.toLong(), previous = previous, next = next)

    val title: String get() = previous
    val description: String get() = next
    val selectedColor: Long get() = pickedColor ?: value
}

/** The colour as an ARGB long, the form the settings store colours in. */
fun Color.toLong(): Long = toArgb().toLong() and 0xFFFFFFFFL
