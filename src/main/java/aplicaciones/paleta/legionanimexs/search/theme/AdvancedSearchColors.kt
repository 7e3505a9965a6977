/*
 * Defines named color constants in light and Dark pairs, each object holding one fixed Color that
 * AdvancedSearchTheme reads through its color property.
 */
package aplicaciones.paleta.legionanimexs.search.theme

import androidx.compose.ui.graphics.Color

import aplicaciones.paleta.legionanimexs.ui.theme.ButtonColor
import aplicaciones.paleta.legionanimexs.ui.theme.DarkButtonColor
import aplicaciones.paleta.legionanimexs.ui.theme.FocusedColor
import aplicaciones.paleta.legionanimexs.ui.theme.PlaceholderColor
import aplicaciones.paleta.legionanimexs.ui.theme.ScreenColor

/**
 * Being sealed, the set of colors is limited to these objects, so a when over them can be
 * exhaustive.
 */
sealed class AdvancedSearchColors(val color: Color) {
    data object Screen : AdvancedSearchColors(ScreenColor)

    data object ScreenDark : AdvancedSearchColors(Color.Black)

    /**
     * Suggestion background and text swap black and white between the light and Dark variants.
     */
    data object SuggestionBackground : AdvancedSearchColors(Color.White)

    data object SuggestionBackgroundDark : AdvancedSearchColors(Color.Black)

    data object SuggestionText : AdvancedSearchColors(Color.Black)

    data object SuggestionTextDark : AdvancedSearchColors(Color.White)

    data object Placeholder : AdvancedSearchColors(PlaceholderColor)

    /**
     * Placeholder keeps the same color in both variants, as do all four focused entries below.
     */
    data object PlaceholderDark : AdvancedSearchColors(PlaceholderColor)

    data object Button : AdvancedSearchColors(ButtonColor)

    data object ButtonDark : AdvancedSearchColors(DarkButtonColor)

    data object FocusedButton : AdvancedSearchColors(FocusedColor)

    data object FocusedButtonDark : AdvancedSearchColors(FocusedColor)

    data object FocusedPlaceholder : AdvancedSearchColors(FocusedColor)

    data object FocusedPlaceholderDark : AdvancedSearchColors(FocusedColor)

    /**
     * The only entry given as a literal ARGB value rather than a shared theme constant or Color
     * preset.
     */
    data object FocusedSuggestionBg : AdvancedSearchColors(Color(0xFFE0E0E0))

    data object FocusedSuggestionBgDark : AdvancedSearchColors(DarkButtonColor)
}
