/*
 * Compose UI pieces for the music screen's top bar and list, kept as internal top-level values so
 * every caller reuses one lambda instance instead of building a new one.
 */
package aplicaciones.paleta.legionanimexs.music

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon

internal val titleLambda: @Composable () -> Unit = {
    Text("Música")
}

internal val backIconLambda: @Composable () -> Unit = {
    BackArrowIcon()
}

internal val searchIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = "Buscar"
    )
}

/**
 * The LazyItemScope receiver lets this be passed straight as a lazy list item's content, where the
 * banner spans the full row width.
 */
internal val bannerItemLambda: @Composable LazyItemScope.() -> Unit = {
    BannerManagerView(modifier = Modifier.fillMaxWidth())
}
