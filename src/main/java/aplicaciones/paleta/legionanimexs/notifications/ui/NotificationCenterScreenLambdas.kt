package aplicaciones.paleta.legionanimexs.notifications.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.FormatLineSpacing
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView

/**
 * Composable lambdas of the notification center screen, kept as singletons
 * so they are reused instead of recreated on every recomposition.
 * */

/**Delete Forever Icon lambda*/
internal val deleteAllNotificationsIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.DeleteForever,
        contentDescription = "Borrar todas las notificaciones",
    )
}

/**Format line spacing Icon lambda*/
internal val changeOrderIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.FormatLineSpacing,
        contentDescription = "Cambiar orden",
    )
}

//Banner Items
internal val bannerItem: @Composable LazyItemScope.() -> Unit = {
    BannerManagerView(
        modifier = Modifier
            .fillMaxWidth(1f),
    )
}

/**
 * Second banner slot for the list, kept as its own top-level lambda so the same instance is reused
 * on every recomposition. Like bannerItem, it shows a BannerManagerView stretched to the full
 * width of its list item.
 */
val secondBannerItem: @Composable LazyItemScope.() -> Unit = {
    BannerManagerView(
        modifier = Modifier
            .fillMaxWidth(1f),
    )
}
