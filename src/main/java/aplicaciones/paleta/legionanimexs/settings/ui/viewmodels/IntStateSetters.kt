package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

import androidx.compose.runtime.MutableIntState

/** The setter of intValue under the name the settings code calls it by. */
fun MutableIntState.setIntValue(value: Int) {
    intValue = value
}
