/*
 * Groups the nine colors that a video player screen uses into one value, and offers two ready
 * palettes built from VideoPlayersColor entries. The light palette takes the plain entries and the
 * dark palette takes the entries ending in Dark, giving each field the entry with the same role.
 * Because this is a data class, copy can make a variant that changes only some fields.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.theme

import androidx.compose.ui.graphics.Color

data class VideoPlayersTheme(
    val background: Color,
    val barBackground: Color,
    val barText: Color,
    val barIcon: Color,
    val controlsBackground: Color,
    val texts: Color,
    val controlsText: Color,
    val tintIcons: Color,
    val divider: Color
) {
    companion object {
        /**
         * The arguments here are not in constructor order, so each one must keep its name.
         */
        val light = VideoPlayersTheme(
            background = VideoPlayersColor.Screen.color,
            texts = VideoPlayersColor.Texts.color,
            controlsText = VideoPlayersColor.ControlsText.color,
            controlsBackground = VideoPlayersColor.ControlsRowAndList.color,
            barBackground = VideoPlayersColor.OptionsBarBackground.color,
            barText = VideoPlayersColor.OptionsBarText.color,
            barIcon = VideoPlayersColor.OptionsBarIcons.color,
            tintIcons = VideoPlayersColor.Icons.color,
            divider = VideoPlayersColor.Divider.color
        )
        val dark = VideoPlayersTheme(
            background = VideoPlayersColor.ScreenDark.color,
            texts = VideoPlayersColor.TextsDark.color,
            controlsText = VideoPlayersColor.ControlsTextDark.color,
            controlsBackground = VideoPlayersColor.ControlsRowAndListDark.color,
            barBackground = VideoPlayersColor.OptionsBarBackgroundDark.color,
            barText = VideoPlayersColor.OptionsBarTextDark.color,
            barIcon = VideoPlayersColor.OptionsBarIconsDark.color,
            tintIcons = VideoPlayersColor.IconsDark.color,
            divider = VideoPlayersColor.DividerDark.color
        )
    }
}
