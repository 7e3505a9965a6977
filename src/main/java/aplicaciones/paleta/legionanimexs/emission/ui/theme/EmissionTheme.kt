/*
 * Groups the seven colors that the emission screens paint with, and offers ready light and dark
 * sets built from EmissionColors instances.
 */
package aplicaciones.paleta.legionanimexs.emission.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * As a data class, two themes compare equal when all seven colors match, which lets a StateFlow
 * skip re-emitting an identical palette.
 */
data class EmissionTheme(val background: Color,
                         val card:Color,
                         val fab: Color,
                         val title: Color,
                         val subTitle: Color,
                         val seens:Color,
                         val textOverImage:Color) {

    companion object{
        /**
         * Only the default colors of the shared instances are read, so a color passed to any other
         * EmissionColors object never reaches these palettes.
         */
        val lightTheme = EmissionTheme(
            background= EmissionColors.Screen.instance.color,
            card = EmissionColors.Card.instance.color,
            textOverImage = EmissionColors.TextOverImage.instance.color,
            fab = EmissionColors.Fab.instance.color,
            title=EmissionColors.Title.instance.color,
            subTitle=EmissionColors.SubTitle.instance.color,
            seens = EmissionColors.SeensText.instance.color
        )

        val darkTheme = EmissionTheme(
            background= EmissionColors.ScreenDark.instance.color,
            card= EmissionColors.CardDark.instance.color,
            textOverImage= EmissionColors.TextOverImageDar.instance.color,
            fab = EmissionColors.FabDark.instance.color,
            title= EmissionColors.TitleDark.instance.color,
            subTitle= EmissionColors.SubTitleDark.instance.color,
            seens= EmissionColors.SeensTextDark.instance.color
        )
    }

}
