/*
 * Top-level composable lambdas that supply the gratitude screen's slots: the title, back arrow,
 * support button label and a full-width banner list item.
 */
package aplicaciones.paleta.legionanimexs.gratitude

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.navigation.views.BackArrowIcon

// Lambda del título
val titleLambda: @Composable () -> Unit = {
    Text(text = "Agradecimientos")
}

/**
 * As a top-level val it is created once, so every composition gets the same lambda instance.
 */
val backIconLambda: @Composable () -> Unit = { BackArrowIcon() }

/**
 * The RowScope receiver matches the content slot of Material3 buttons; the white text colour is
 * fixed and ignores the theme.
 */
val buttonLambda: @Composable RowScope.() -> Unit = { Text(text = "Apóyanos", color = Color.White) }


/**
 * The LazyItemScope receiver lets it be passed as a lazy list item's content, so the banner sits
 * in the list as a full-width row.
 */
val bannerItemLambda: @Composable LazyItemScope.() -> Unit = { BannerManagerView(modifier = Modifier.fillMaxWidth()) }
