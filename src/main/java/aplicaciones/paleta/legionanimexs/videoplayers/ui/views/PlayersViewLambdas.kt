package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * Points at PlayersViewSpacerItem.content. Pass it as an item's content in a lazy list.
 */
public val `spacerItemLambda`: @Composable() (LazyItemScope.() -> Unit) =
        PlayersViewSpacerItem.content
