package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.runtime.Composable

/**
 * Points at LanguageSpinnerViewLambda1.content, so every caller gets the same lambda instance.
 */
public val `arrowDropDownIconLambda`: @Composable() (() -> Unit) =
        LanguageSpinnerViewLambda1.content
