package aplicaciones.paleta.legionanimexs.videoplayers.ui.theme

import androidx.compose.ui.graphics.Color

import aplicaciones.paleta.legionanimexs.ui.theme.ControlsRowColor
import aplicaciones.paleta.legionanimexs.ui.theme.DarkPanelColor
import aplicaciones.paleta.legionanimexs.ui.theme.IconTint

/**
 * Each light entry has a matching ...Dark entry. VideoPlayersTheme reads one complete set per
 * mode, so a new role needs both variants here.
 */
internal sealed class VideoPlayersColor(val color: Color) {

    data object Screen: VideoPlayersColor(Color.e)

    data object ControlsText: VideoPlayersColor(Color.i)

    data object ControlsRowAndList: VideoPlayersColor(ControlsRowColor)

    data object Texts: VideoPlayersColor(Color.b)

    data object Icons: VideoPlayersColor(IconTint)

    data object OptionsBarBackground: VideoPlayersColor(Color.n)

    data object OptionsBarIcons: VideoPlayersColor(Color.f)

    data object OptionsBarText: VideoPlayersColor(Color.f)

    /**
     * The divider keeps 30% of its base color's alpha. DividerDark applies the same factor.
     */
    data object Divider: VideoPlayersColor(Color.d.copy(alpha = 0.3f))

    data object ScreenDark: VideoPlayersColor(Color.b)

    data object ControlsTextDark: VideoPlayersColor(Color.f)

    data object ControlsRowAndListDark: VideoPlayersColor(DarkPanelColor)

    data object TextsDark: VideoPlayersColor(Color.f)

    data object IconsDark: VideoPlayersColor(Color.f)

    data object OptionsBarBackgroundDark: VideoPlayersColor(DarkPanelColor)

    data object OptionsBarIconsDark: VideoPlayersColor(Color.f)

    data object OptionsBarTextDark: VideoPlayersColor(Color.f)

    data object DividerDark: VideoPlayersColor(Color.f.copy(alpha = 0.3f))
}
