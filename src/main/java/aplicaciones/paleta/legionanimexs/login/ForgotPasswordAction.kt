package aplicaciones.paleta.legionanimexs.login

import android.content.Context
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel

/**
 * Recovery button of RecoverAccountView: the new password and its confirmation are checked first,
 * and only valid input sends the change request with the verification code.
 */
fun ForgotPasswordAction(model: LoginViewModel, ctx: Context, navController: NavController) {
    if (model.validateInputs(true)) {
        model.requestChangePasword(ctx, navController)
    }
}
