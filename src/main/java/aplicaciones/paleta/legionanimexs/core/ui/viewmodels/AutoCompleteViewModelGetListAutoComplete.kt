/*
 * Runs chooseCorrectAutoComplete on the IO dispatcher and suspends the caller until it returns.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AutoCompleteViewModel.getListAutoComplete(){
    withContext(Dispatchers.IO){
        chooseCorrectAutoComplete()
    }
}
