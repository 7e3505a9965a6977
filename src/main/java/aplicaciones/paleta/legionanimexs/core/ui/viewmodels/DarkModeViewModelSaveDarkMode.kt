/*
 * Declares a suspend saveDarkMode extension on DarkModeViewModel whose body is empty.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

suspend fun DarkModeViewModel.saveDarkMode(){
}
