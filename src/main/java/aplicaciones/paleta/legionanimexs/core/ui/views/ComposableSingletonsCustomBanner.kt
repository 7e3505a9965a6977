/*
 * Defines a sample CustomBanner lambda built from fixed demo values.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * This is a composable value rather than a function. It passes null as modifier and
 * Color.Unspecified for text and border, so only the background color is set explicitly.
 */
internal val sampleBanner: @Composable () -> Unit = {
    CustomBanner(
        modifier = null,
        imageUrl = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcRgcZpS79EOC4Nf7T_eyRVK9-O7-zipcLf0FQ&s",
        title = "Nihongo Academia",
        subtitle = "Clases online de japonés",
        link = "https://nihongo-academia.example/",
        backgroundColor = Color(0xFF2F3B7C),
        textColor = Color.Unspecified,
        borderColor = Color.Unspecified,
    )
}
