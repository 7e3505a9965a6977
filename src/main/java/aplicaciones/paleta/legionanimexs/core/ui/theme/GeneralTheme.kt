/*
 * Groups the four top bar colors into one value and offers Light and Dark presets read from
 * GeneralColor; in both presets the title and icons are white, so only the bar color differs.
 */
package aplicaciones.paleta.legionanimexs.core.ui.theme

import androidx.compose.ui.graphics.Color

data class GeneralTheme(
    val bar: Color,
    val title: Color,
    val navIcon: Color,
    val actionIcon: Color
) {

    companion object {

        val Light = GeneralTheme(
            bar = GeneralColor.Bar.value,
            title = GeneralColor.BarTitle.value,
            navIcon = GeneralColor.BarNavIcon.value,
            actionIcon = GeneralColor.BarActionIcon.value
        )

        val Dark = GeneralTheme(
            bar = GeneralColor.BarDark.value,
            title = GeneralColor.BarTitleDark.value,
            navIcon = GeneralColor.BarNavIconDark.value,
            actionIcon = GeneralColor.BarActionIconDark.value
        )
    }

}
