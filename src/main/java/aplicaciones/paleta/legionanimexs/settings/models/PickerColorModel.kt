package aplicaciones.paleta.legionanimexs.settings.models

import androidx.compose.ui.graphics.Color

/**
 * default, selected and previous stay Color.Unspecified unless passed; description defaults to
 * empty.
 */
data class PickerColorModel(
    val key: String,
    val light: Color,
    val dark: Color,
    val default: Color = Color.Unspecified,
    val selected: Color = Color.Unspecified,
    val previous: Color = Color.Unspecified,
    val title: String,
    val description: String = "",
)
