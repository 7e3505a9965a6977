package aplicaciones.paleta.legionanimexs.recents.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Equality is by value across all fifteen colors, so a StateFlow holding a theme skips emitting a
 * copy whose colors all match.
 */
data class RecentsTheme(
    val background: Color,
    val card: Color,
    val cardSeen: Color,
    val tip: Color,
    val date: Color,
    val title: Color,
    val subTitle: Color,
    val seens: Color,
    val extra: Color,
    val tipText: Color,
    val tintIcons: Color,
    val divider: Color,
    val tipLeftIcon: Color,
    val tipRightIcon: Color,
    val fab: Color
){
    companion object {
        /**
         * Built once, when the companion is first accessed. Each color is read from its
         * RecentsColor entry at that point and does not change afterward.
         */
        val lightTheme = RecentsTheme(
            background = RecentsColor.Screen.instance.value,
            card = RecentsColor.Card.instance.value,
            cardSeen = RecentsColor.CardSeen.instance.value,
            date = RecentsColor.Date.instance.value,
            title = RecentsColor.Title.instance.value,
            subTitle = RecentsColor.SubTitle.instance.value,
            seens = RecentsColor.SeensText.instance.value,
            extra = RecentsColor.ExtraText.instance.value,
            tintIcons = RecentsColor.Icons.instance.value,
            fab = RecentsColor.Fab.instance.value,
            divider = RecentsColor.Divider.instance.value,
            tip = RecentsColor.TipCard.instance.value,
            tipText = RecentsColor.TipText.instance.value,
            tipLeftIcon = RecentsColor.TipLeftIcon.instance.value,
            tipRightIcon = RecentsColor.TipRightIcon.instance.value,
        )
        /**
         * Mirrors lightTheme field for field, using the Dark entry of each color. A new field must
         * be given a value in both themes.
         */
        val darkTheme = RecentsTheme(
            background = RecentsColor.ScreenDark.instance.value,
            card = RecentsColor.CardDark.instance.value,
            cardSeen = RecentsColor.CardSeenDark.instance.value,
            date = RecentsColor.DateDark.instance.value,
            title = RecentsColor.TitleDark.instance.value,
            subTitle = RecentsColor.SubTitleDark.instance.value,
            seens = RecentsColor.SeensTextDark.instance.value,
            extra = RecentsColor.ExtraTextDark.instance.value,
            tintIcons = RecentsColor.IconsDark.instance.value,
            fab = RecentsColor.FabDark.instance.value,
            divider = RecentsColor.DividerDark.instance.value,
            tip = RecentsColor.TipCardDark.instance.value,
            tipText = RecentsColor.TipTextDark.instance.value,
            tipLeftIcon = RecentsColor.TipLeftIconDark.instance.value,
            tipRightIcon = RecentsColor.TipRightIconDark.instance.value,
        )
    }
}
