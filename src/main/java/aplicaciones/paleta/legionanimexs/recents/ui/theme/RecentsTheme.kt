/*
 * Groups the colors one recents screen needs into a single value and offers two fixed presets,
 * light and dark, each filled from the values of matching RecentsColor entries. Callers choose a
 * preset rather than building the colors field by field.
 */
package aplicaciones.paleta.legionanimexs.recents.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Every property is required and has no default, so a new color must be added to both presets
 * below; as a data class, two themes with the same colors compare equal.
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
         * Arguments are passed by name, so their order here need not follow the constructor's.
         */
        val lightTheme = RecentsTheme(
            background = RecentsColor.Screen.value,
            card = RecentsColor.Card.value,
            cardSeen = RecentsColor.CardSeen.value,
            date = RecentsColor.Date.value,
            title = RecentsColor.Title.value,
            subTitle = RecentsColor.SubTitle.value,
            seens = RecentsColor.SeensText.value,
            extra = RecentsColor.ExtraText.value,
            tintIcons = RecentsColor.Icons.value,
            fab = RecentsColor.Fab.value,
            divider = RecentsColor.Divider.value,
            tip = RecentsColor.TipCard.value,
            tipText = RecentsColor.TipText.value,
            tipLeftIcon = RecentsColor.TipLeftIcon.value,
            tipRightIcon = RecentsColor.TipRightIcon.value,
        )
        /**
         * Mirrors lightTheme field for field, using each entry's Dark counterpart.
         */
        val darkTheme = RecentsTheme(
            background = RecentsColor.ScreenDark.value,
            card = RecentsColor.CardDark.value,
            cardSeen = RecentsColor.CardSeenDark.value,
            date = RecentsColor.DateDark.value,
            title = RecentsColor.TitleDark.value,
            subTitle = RecentsColor.SubTitleDark.value,
            seens = RecentsColor.SeensTextDark.value,
            extra = RecentsColor.ExtraTextDark.value,
            tintIcons = RecentsColor.IconsDark.value,
            fab = RecentsColor.FabDark.value,
            divider = RecentsColor.DividerDark.value,
            tip = RecentsColor.TipCardDark.value,
            tipText = RecentsColor.TipTextDark.value,
            tipLeftIcon = RecentsColor.TipLeftIconDark.value,
            tipRightIcon = RecentsColor.TipRightIconDark.value,
        )
    }
}
