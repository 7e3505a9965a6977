package aplicaciones.paleta.legionanimexs.core.ui.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.BarColorDark
import aplicaciones.paleta.legionanimexs.ui.theme.BarColorLight

/**
 * Each object fixes its color once through v; value is read-only, so changing a color means
 * changing the object's argument.
 */
sealed class GeneralColor(v: Color) {

    val value: Color = v

    /*?? TOP BAR ??*/

    data object Bar: GeneralColor(v = BarColorLight)
    data object BarDark: GeneralColor(v = BarColorDark)

    /**
     * Title, nav and action icons use Color.White in both variants; only the bar colors differ between
     * light and dark.
     */
    data object BarTitle: GeneralColor(v = Color.White)
    data object BarTitleDark: GeneralColor(v = Color.White)

    data object BarNavIcon: GeneralColor(v = Color.White)
    data object BarNavIconDark: GeneralColor(v = Color.White)

    data object BarActionIcon: GeneralColor(v = Color.White)
    data object BarActionIconDark: GeneralColor(v = Color.White)

}
