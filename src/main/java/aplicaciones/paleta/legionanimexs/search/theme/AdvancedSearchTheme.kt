/*
 * Groups eight color roles into one immutable value and builds two presets from
 * AdvancedSearchColors: light from the plain objects and dark from the Dark ones. To change a
 * color, a new value or a copy must replace the old one, since no field is mutable.
 */
package aplicaciones.paleta.legionanimexs.search.theme

import androidx.compose.ui.graphics.Color

data class AdvancedSearchTheme(
    val background: Color,
    val suggestionBackground: Color,
    val suggestionText: Color,
    val button: Color,
    val placeholder: Color,
    val focusedButton: Color,
    val focusedPlaceholder: Color,
    val focusedSuggestion: Color
) {
    /**
     * Both presets are built once, when the companion is first accessed, and shared by every
     * caller.
     */
    companion object {
        val light = AdvancedSearchTheme(
            background = AdvancedSearchColors.Screen.color,
            suggestionBackground = AdvancedSearchColors.SuggestionBackground.color,
            suggestionText = AdvancedSearchColors.SuggestionText.color,
            button = AdvancedSearchColors.Button.color,
            placeholder = AdvancedSearchColors.Placeholder.color,
            focusedButton = AdvancedSearchColors.FocusedButton.color,
            focusedPlaceholder = AdvancedSearchColors.FocusedPlaceholder.color,
            focusedSuggestion = AdvancedSearchColors.FocusedSuggestionBg.color
        )
        /**
         * Background and suggestion background are both black here, so only suggestionText and
         * focusedSuggestion differ from the background.
         */
        val dark = AdvancedSearchTheme(
            background = AdvancedSearchColors.ScreenDark.color,
            suggestionBackground = AdvancedSearchColors.SuggestionBackgroundDark.color,
            suggestionText = AdvancedSearchColors.SuggestionTextDark.color,
            button = AdvancedSearchColors.ButtonDark.color,
            placeholder = AdvancedSearchColors.PlaceholderDark.color,
            focusedButton = AdvancedSearchColors.FocusedButtonDark.color,
            focusedPlaceholder = AdvancedSearchColors.FocusedPlaceholderDark.color,
            focusedSuggestion = AdvancedSearchColors.FocusedSuggestionBgDark.color
        )
    }
}
