/*
 * Groups the seven colors that the directory screen draws with into one value. It offers two
 * ready-made sets, LightTheme and DarkTheme, each filled from the matching light or dark entries
 * of DirectoryColors. Consumers pick one set and read its fields.
 */
package aplicaciones.paleta.legionanimexs.directory.ui.theme

import androidx.compose.ui.graphics.Color

data class DirectoryTheme(
    val background: Color,
    val card: Color,
    val fab: Color,
    val title: Color,
    val subTitle: Color,
    val seens: Color,
    val textOverImage: Color
) {
    companion object {
        val LightTheme = DirectoryTheme(
            background = DirectoryColors.Screen.colorValue,
            card = DirectoryColors.Card.colorValue,
            fab = DirectoryColors.Fab.colorValue,
            title = DirectoryColors.Title.colorValue,
            subTitle = DirectoryColors.SubTitle.colorValue,
            seens = DirectoryColors.SeensText.colorValue,
            textOverImage = DirectoryColors.TextOverImage.colorValue
        )
        /**
         * Has the same fields as LightTheme but takes them from the dark entries; because the
         * arguments are named, their different order here has no effect.
         */
        val DarkTheme = DirectoryTheme(
            card = DirectoryColors.CardDark.colorValue,
            background = DirectoryColors.ScreenDark.colorValue,
            fab = DirectoryColors.FabDark.colorValue,
            title = DirectoryColors.TitleDark.colorValue,
            subTitle = DirectoryColors.SubTitleDark.colorValue,
            seens = DirectoryColors.SeensTextDark.colorValue,
            textOverImage = DirectoryColors.TextOverImageDar.colorValue
        )
    }
}
