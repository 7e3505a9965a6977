package aplicaciones.paleta.legionanimexs.videoplayers.ui.views

import androidx.compose.runtime.Composable

/**
 * Points at LanguageSpinnerViewArrowDropDownIcon.content, so every caller gets the same lambda instance.
 */
public val `arrowDropDownIconLambda`: @Composable() (() -> Unit) =
        LanguageSpinnerViewArrowDropDownIcon.content
