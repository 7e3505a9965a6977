/*
 * Declares an empty Hilt view model with no state or members of its own.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import androidx.lifecycle.ViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class DarkModeViewModel : ViewModel() {
}
