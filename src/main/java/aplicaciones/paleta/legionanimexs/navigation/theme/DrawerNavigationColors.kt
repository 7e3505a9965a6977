package aplicaciones.paleta.legionanimexs.navigation.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.SubtitleColor
import aplicaciones.paleta.legionanimexs.ui.theme.DrawerIconColor
import aplicaciones.paleta.legionanimexs.ui.theme.PrimaryColor

/**
 * Each light entry has a Dark twin. DrawerNavigationTheme reads them by name, so a new entry here
 * must also be wired into both theme instances.
 */
sealed class DrawerNavigationColors (val color: Color) {

    data object Background : DrawerNavigationColors(Color.f)
    data object BackgroundDark : DrawerNavigationColors(Color.b)
    data object Texts : DrawerNavigationColors(Color.b)
    data object TextsDark : DrawerNavigationColors(Color.f)
    data object Icons : DrawerNavigationColors(DrawerIconColor)
    data object IconsDark : DrawerNavigationColors(Color.f)

    /**
     * Header Colors
     */
    data object HeaderBackground : DrawerNavigationColors(Color.n)
    /**
     * The dark header uses PrimaryColor instead of Color.n.
     */
    data object HeaderBackgroundDark : DrawerNavigationColors(PrimaryColor)
    data object HeaderTexts : DrawerNavigationColors(Color.f)
    data object HeaderTextsDark : DrawerNavigationColors(Color.f)
    data object HeaderIcons : DrawerNavigationColors(Color.f)
    data object HeaderIconsDark : DrawerNavigationColors(Color.f)
    data object HeaderSubTitle : DrawerNavigationColors(SubtitleColor)
    data object HeaderSubTitleDark : DrawerNavigationColors(Color.f)
}
