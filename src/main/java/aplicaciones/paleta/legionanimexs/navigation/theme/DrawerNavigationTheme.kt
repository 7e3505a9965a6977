/*
 * Bundles the seven drawer color roles into one value and builds a light and a dark preset from
 * DrawerNavigationColors. Each field takes the color of the matching object, and the Dark-suffixed
 * objects feed the dark preset.
 */
package aplicaciones.paleta.legionanimexs.navigation.theme

import androidx.compose.ui.graphics.Color

data class DrawerNavigationTheme(
    val background: Color,
    val texts: Color,
    val tintIcons: Color,
    val headerBackground: Color,
    val headerText : Color,
    val headerSubtitle : Color,
    val headerIcons : Color
) {
    /**
     * Both presets are created once, when the companion object is initialized, and are then
     * shared. Because this is a data class, copy can derive a variant without changing them.
     */
    companion object {
        /**
         * The light header background is Color.Unspecified, so the header gets no concrete color
         * of its own here.
         */
        val light = DrawerNavigationTheme(
            background = DrawerNavigationColors.Background.color,
            texts = DrawerNavigationColors.Texts.color,
            tintIcons = DrawerNavigationColors.Icons.color,
            headerBackground = DrawerNavigationColors.HeaderBackground.color,
            headerText = DrawerNavigationColors.HeaderTexts.color,
            headerSubtitle = DrawerNavigationColors.HeaderSubTitle.color,
            headerIcons = DrawerNavigationColors.HeaderIcons.color
        )

        /**
         * The dark preset keeps the header text, icons and subtitle white but gives the header a
         * PrimaryColor background.
         */
        val dark = DrawerNavigationTheme(
            background = DrawerNavigationColors.BackgroundDark.color,
            texts = DrawerNavigationColors.TextsDark.color,
            tintIcons = DrawerNavigationColors.IconsDark.color,
            headerBackground = DrawerNavigationColors.HeaderBackgroundDark.color,
            headerText = DrawerNavigationColors.HeaderTextsDark.color,
            headerSubtitle = DrawerNavigationColors.HeaderSubTitleDark.color,
            headerIcons = DrawerNavigationColors.HeaderIconsDark.color
        )
    }
}
