/*
 * Supplies ready-made composable pieces for a help screen: a hard-coded title text, a back-arrow
 * icon and a full-width banner.
 */
package aplicaciones.paleta.legionanimexs.help

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import androidx.compose.foundation.layout.fillMaxWidth

val titleLambda = @Composable { Text(text = "Instrucciones y Ayuda") }
/**
 * The AutoMirrored arrow flips direction in right-to-left layouts, and its contentDescription
 * gives screen readers a label.
 */
val backIconLambda = @Composable { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
/**
 * Its LazyItemScope receiver lets it be passed directly as item content in a lazy list, though the
 * body never uses the receiver.
 */
val bannerLambda: @Composable LazyItemScope.() -> Unit = { BannerManagerView(modifier = Modifier.fillMaxWidth()) }
