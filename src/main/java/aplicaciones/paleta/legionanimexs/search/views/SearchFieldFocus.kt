package aplicaciones.paleta.legionanimexs.search.views

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * SearchAnimeView puts the focus on its field (and opens the keyboard) on entry and again each time
 * focusTrigger changes.
 */
object SearchFieldFocus {
    var focusTrigger by mutableIntStateOf(0)
}
