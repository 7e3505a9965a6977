/*
 * Gives each drawer color role a singleton object holding one Color, with a plain light object and
 * a Dark-suffixed object for each role. DrawerNavigationTheme reads these through the shared color
 * property to build its light and dark presets.
 */
package aplicaciones.paleta.legionanimexs.navigation.theme

import androidx.compose.ui.graphics.Color
import aplicaciones.paleta.legionanimexs.ui.theme.SubtitleColor
import aplicaciones.paleta.legionanimexs.ui.theme.DrawerIconColor
import aplicaciones.paleta.legionanimexs.ui.theme.PrimaryColor

/**
 * The sealed hierarchy keeps the set of color roles closed, so code can match on them
 * exhaustively.
 */
sealed class DrawerNavigationColors (val color: Color) {

    data object Background : DrawerNavigationColors(Color.White)
    data object BackgroundDark : DrawerNavigationColors(Color.Black)
    data object Texts : DrawerNavigationColors(Color.Black)
    data object TextsDark : DrawerNavigationColors(Color.White)
    data object Icons : DrawerNavigationColors(DrawerIconColor)
    data object IconsDark : DrawerNavigationColors(Color.White)

    /**
     * Header Colors
     */
    data object HeaderBackground : DrawerNavigationColors(Color.Unspecified)
    /**
     * Only the header background changes between modes: light is Color.Unspecified, while dark
     * uses PrimaryColor.
     */
    data object HeaderBackgroundDark : DrawerNavigationColors(PrimaryColor)
    /**
     * Header text and icons are white in both modes, and the subtitle differs only in light mode,
     * where it uses SubtitleColor.
     */
    data object HeaderTexts : DrawerNavigationColors(Color.White)
    data object HeaderTextsDark : DrawerNavigationColors(Color.White)
    data object HeaderIcons : DrawerNavigationColors(Color.White)
    data object HeaderIconsDark : DrawerNavigationColors(Color.White)
    data object HeaderSubTitle : DrawerNavigationColors(SubtitleColor)
    data object HeaderSubTitleDark : DrawerNavigationColors(Color.White)
}
