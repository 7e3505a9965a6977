package aplicaciones.paleta.legionanimexs.trivia.ui.views

import androidx.compose.ui.text.font.FontFamily

/**
 * Font of the trivia dialog buttons. The game's own font file is not part of the sources, so the
 * default family stands in for it.
 */
val trivia: FontFamily = FontFamily.Default
