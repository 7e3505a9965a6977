/*
 * Turns family-friendly mode on or off through the shared settings repository and reports the
 * outcome with the view model's success alert. Enabling stores the given password without any
 * check. Disabling first requires checkPasswordFamilyFriendly to accept it.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal class FamilyFriendlyConfirmedAction(
    private val enabled: Boolean,
    private val viewModel: SettingsViewModel,
    private val password: String
) {
    suspend operator fun invoke() {
        val alert = viewModel.successAlert
        val repository = viewModel.sharedSettingsRepository

        if (enabled) {
            repository.setPasswordFamilyFriendly(password)
            repository.setFamilyFriendly(true)
            alert.show("", "Para mayor seguridad hacia sus hijos, recomendamos usar una app para bloquear configuraciones.")
        } else if (repository.checkPasswordFamilyFriendly(password)) {
            repository.setPasswordFamilyFriendly("")
            repository.setFamilyFriendly(false)
            alert.show("", "Modo Familiar Desactivado")
        } else {
            alert.show("", "Contraseña incorrecta")
        }

        // Reads the flag back from the repository rather than using enabled, so notifGeneral
        // matches the stored state even after a rejected password.
        viewModel.notifGeneral.value = repository.getFamilyFriendly()
    }
}
