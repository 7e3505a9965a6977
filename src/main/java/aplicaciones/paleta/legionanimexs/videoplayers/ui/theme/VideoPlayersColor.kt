/*
 * Defines a closed set of named colors, each singleton object holding one Compose Color, in a
 * light set and a matching set whose names end in Dark. VideoPlayersTheme reads the color of these
 * objects to fill its light and dark palettes. Three entries take shared app colors imported from
 * the wider theme package.
 */
package aplicaciones.paleta.legionanimexs.videoplayers.ui.theme

import androidx.compose.ui.graphics.Color

import aplicaciones.paleta.legionanimexs.ui.theme.ControlsRowColor
import aplicaciones.paleta.legionanimexs.ui.theme.DarkPanelColor
import aplicaciones.paleta.legionanimexs.ui.theme.IconTint

internal sealed class VideoPlayersColor(val color: Color) {

    data object Screen: VideoPlayersColor(Color.LightGray)

    data object ControlsText: VideoPlayersColor(Color.Blue)

    data object ControlsRowAndList: VideoPlayersColor(ControlsRowColor)

    data object Texts: VideoPlayersColor(Color.Black)

    data object Icons: VideoPlayersColor(IconTint)

    /**
     * Color.Unspecified is the Compose marker for no color, so the light options bar gets no fixed
     * background, while its dark counterpart uses DarkPanelColor.
     */
    data object OptionsBarBackground: VideoPlayersColor(Color.Unspecified)

    data object OptionsBarIcons: VideoPlayersColor(Color.White)

    data object OptionsBarText: VideoPlayersColor(Color.White)

    data object Divider: VideoPlayersColor(Color.Gray.copy(alpha = 0.3f))

    data object ScreenDark: VideoPlayersColor(Color.Black)

    data object ControlsTextDark: VideoPlayersColor(Color.White)

    data object ControlsRowAndListDark: VideoPlayersColor(DarkPanelColor)

    data object TextsDark: VideoPlayersColor(Color.White)

    data object IconsDark: VideoPlayersColor(Color.White)

    data object OptionsBarBackgroundDark: VideoPlayersColor(DarkPanelColor)

    data object OptionsBarIconsDark: VideoPlayersColor(Color.White)

    data object OptionsBarTextDark: VideoPlayersColor(Color.White)

    data object DividerDark: VideoPlayersColor(Color.White.copy(alpha = 0.3f))
}
