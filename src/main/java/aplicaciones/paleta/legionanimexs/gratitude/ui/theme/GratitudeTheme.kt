/*
 * Bundles the four colors a gratitude screen uses into one value, with LIGHT and DARK presets
 * built from GratitudeColor entries.
 */
package aplicaciones.paleta.legionanimexs.gratitude.ui.theme

import androidx.compose.ui.graphics.Color

data class GratitudeTheme(
    val background: Color,
    val card: Color,
    val title: Color,
    val subtitle: Color
) {
    companion object {
        /**
         * Arguments are positional, so their order must match background, card, title, subtitle.
         */
        val LIGHT = GratitudeTheme(
            GratitudeColor.Screen.value,
            GratitudeColor.Card.value,
            GratitudeColor.Title.value,
            GratitudeColor.Subtitle.value
        )

        val DARK = GratitudeTheme(
            GratitudeColor.ScreenDark.value,
            GratitudeColor.CardDark.value,
            GratitudeColor.TitleDark.value,
            GratitudeColor.SubtitleDark.value
        )
    }
}
