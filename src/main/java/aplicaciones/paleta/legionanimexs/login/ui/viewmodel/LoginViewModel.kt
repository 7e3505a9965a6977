/*
 * Holds the login screen's form state and runs its account flows: email sign-in or registration,
 * recovery-code requests, password changes, Google credential sign-in, favorites sync and a
 * one-time interstitial ad. Fields, error flags and mode flags are Compose mutable states that the
 * UI reads, while email and password are written only through setters. Each request method
 * launches a coroutine in viewModelScope, toggles loading around a LoginUseCase call, and sends
 * Success to navigation or notices and Error to snackBar. A successful sign-in whose response has
 * canSync shows syncAlert instead of navigating, and syncFavorites is the separate step that syncs
 * and then navigates to recents.
 */
package aplicaciones.paleta.legionanimexs.login.ui.viewmodel

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.data.preferences.DarkModeRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.login.data.LoginResponse
import aplicaciones.paleta.legionanimexs.login.domain.LoginUseCase
import aplicaciones.paleta.legionanimexs.login.ui.model.PasswordValidationResult
import aplicaciones.paleta.legionanimexs.navigation.Routes
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The DarkModeRepository parameter is not kept as a property; it only feeds darkMode.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    val loginUseCase: LoginUseCase,
    repository: DarkModeRepository,
    val settings: SharedSettingsRepository
) : ViewModel() {

    /**
     * Used only by signInWithGoogleCredential.
     */
    private val auth  = Firebase.auth


    /**
     * Email and password are private, read through getEmail/getPassword and set through the
     * setters; successful sign-in and sync reset them to empty.
     */
    private val email = mutableStateOf("")
    private val password = mutableStateOf("")
    /**
     * Checked only when register mode is on or validateInputs is called with checkConfirmation
     * true.
     */
    val confirmPassword = mutableStateOf("")
    /**
     * Sent by requestChangePasword; inside loginRequested, the parameter with the same name
     * shadows this property.
     */
    val verificationCode = mutableStateOf("")

    val isBusy = mutableStateOf(false)


    val isSignInMode = mutableStateOf(false)

    val isRecoveryMode = mutableStateOf(false)
    val isRegisterMode = mutableStateOf(false);

    private val emailError = mutableStateOf(false)
    private val passwordError = mutableStateOf(false)
    private val generalError = mutableStateOf(false)

    val emailErrorMessage = mutableStateOf("")
    val passwordErrorMessage = mutableStateOf("")
    val generalErrorMessage = mutableStateOf("")

    /**
     * Stays true until showAd runs in a valid region, so loadInterstitial is called at most once
     * per ViewModel instance.
     */
    var adPending = true
    /**
     * Counts Error responses in requestChangePasword and is not reset in this class: the 1st shows
     * a warning toast, the 3rd pops the recovery screen, and other counts only show the snackbar.
     */
    private var failedAttempts by mutableIntStateOf(0)  // Intentos fallidos

    val snackBar = SnackBarViewModel()
    val alert = AlertViewModel()
    /**
     * Shown by loginRequested when the response allows syncing favorites and seen history.
     */
    val syncAlert = AlertViewModel()


    val loading = mutableStateOf(false)
    /**
     * Starts false; loginRequested and syncFavorites set it false before their request and set it
     * true again only on Success.
     */
    val interactionEnabled = mutableStateOf(false)
    val darkMode = repository.darkModeFlow




    /**
     * Assigned from outside; when it is null, showAd still clears adPending without loading
     * anything.
     */
    var unityAdsManager: UnityAdsManager? = null



    fun getGeneralError(): Boolean {
        return generalError.value
    }

    fun  getEmail(): String {
        return email.value
    }

    fun getEmailError(): Boolean{
        return emailError.value
    }

    fun getPassword(): String{
        return password.value
    }

    fun getPasswordError(): Boolean {
        return passwordError.value
    }

    fun getIsRecoveryMode():Boolean {
        return isRecoveryMode.value
    }

    fun getIsSignInMode():Boolean {
        return isSignInMode.value
    }

    fun getIsRegisterMode():Boolean {
        return isRegisterMode.value
    }


    /**
     * Clears all errors and checks only the email; an invalid email sets emailError and returns
     * before any request. On Success it enables interaction, shows the server message and opens
     * RecoverAccount with the same email.
     */
    fun requestVerificationCode(
        context: Context, navController: NavController
    ) {
        emailError.value = false
        passwordError.value = false
        generalError.value = false

        emailErrorMessage.value = ""
        passwordErrorMessage.value = ""
        generalErrorMessage.value = ""

        val validationResult = LoginUseCase.validateEmail(getEmail())

        if(validationResult.isError){
            emailError.value = true
            emailErrorMessage.value = validationResult.errorMsg
            return
        }
        viewModelScope.launch {
            setLoading(true)

            try {
                val response = loginUseCase.sendMailRequest(getEmail())
                if (response is GeneralResponse.Success) {

                    setInteractionEnabled(true)

                    Toast.makeText(
                        context, response.message, Toast.LENGTH_LONG
                    ).show()

                    navController.navigate(Routes.RecoverAccount(getEmail()))

                } else if (response is GeneralResponse.Error) {

                    snackBar.showMessage(response.message)

                }
                setLoading(false)
            } catch (e: Exception) {
                snackBar.showMessage("Error ${e.message}")
            } finally {
                // Runs after the try-level reset too, so loading is also cleared when
                // sendMailRequest throws.
                setLoading(false)
            }
        }
    }


    /**
     * Runs every check without stopping early, so email and password errors can show at the same
     * time, and returns true only when all three error flags are false.
     */
    fun validateInputs(checkConfirmation: Boolean): Boolean {

        emailError.value = false
        passwordError.value = false
        generalError.value = false

        emailErrorMessage.value = ""
        passwordErrorMessage.value = ""
        generalErrorMessage.value = ""

        val password = LoginUseCase.validatePassword(getPassword())

        // Register mode forces the confirmation check even when checkConfirmation is false.
        val shouldValidateConfirmPassword = getIsRegisterMode() || checkConfirmation

        if(password.isError){
            passwordError.value = true
            passwordErrorMessage.value = password.errorMsg
        }

        if(shouldValidateConfirmPassword){

            // The first matching case wins: with password "12345678" and confirmation "1234567",
            // the length message is reported rather than the mismatch.
            val confirmPasswordResult = when {
                confirmPassword.value.isEmpty() -> PasswordValidationResult(true, "Este campo es requerido.")
                confirmPassword.value.length <= 7 -> PasswordValidationResult(true, "Contraseña inválida al menos 8 caracteres.")
                getPassword() != confirmPassword.value -> PasswordValidationResult(true, "Las contraseñas deben ser idénticas." )
                else -> PasswordValidationResult(false, "")
            }
            // Written after the password check, so a confirmation error replaces the password's
            // own message in passwordErrorMessage.
            if(confirmPasswordResult.isError){
                passwordError.value = true
                passwordErrorMessage.value = confirmPasswordResult.errorMsg
            }
        }

        val email = LoginUseCase.validateEmail(getEmail())

        if(email.isError){
            emailError.value = true
            emailErrorMessage.value = email.errorMsg
        }

        return !getEmailError() && !getPasswordError() && !getGeneralError()


    }

    /**
     * Sends email, new password and verificationCode through loginOrSignUp; on Success the
     * recovery screen is popped so the user can sign in again.
     */
    fun requestChangePasword(context: Context, navController: NavController) {

        viewModelScope.launch {
            loading.value = true
            try {
                val response =
                    loginUseCase.loginOrSignUp(getEmail(), getPassword(), verificationCode.value)

                if (response is GeneralResponse.Success) {

                    loading.value = false
                    setInteractionEnabled(true);
                    Toast.makeText(
                        context, "Ya puede inciar sesión con su nueva contraseña", Toast.LENGTH_LONG
                    ).show()

                    navController.popBackStack()

                } else if (response is GeneralResponse.Error) {

                    snackBar.showMessage(response.message)

                    // Example: three wrong codes give a toast after the 1st, only a snackbar after
                    // the 2nd, and popBackStack after the 3rd.
                    failedAttempts++  // Incrementar el contador de intentos fallidos

                    if (failedAttempts == 1) {
                        Toast.makeText(
                            context,
                            "Al tercer intento fallido se cerrará la ventana de recuperación.",
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (failedAttempts == 3) {
                        navController.popBackStack()  // Cerrar la pantalla de recuperación
                    }

                }
                loading.value = false
            } catch (e: Exception) {
                snackBar.showMessage("Error ${e.message}")
            } finally {
                loading.value = false
            }
        }
    }

    fun setEmail(value: String) {
        email.value = value
    }

    fun setPassword(value: String) {
        password.value = value
    }

    private fun setLoading(value: Boolean) {
        loading.value = value
    }


    /**
     * Fire-and-forget: nothing here waits for the setting to be saved or reacts to it.
     */
    fun setGuest() {
        viewModelScope.launch {
            settings.setGuest();
        }
    }


    fun setInteractionEnabled(value: Boolean) {
        interactionEnabled.value = value
    }

    /**
     * Does not call validateInputs itself and uses the verificationCode argument, not the
     * property.
     */
    fun loginRequested(navController: NavController, isSignUp: Boolean, verificationCode: String) {


        setInteractionEnabled(false);
        snackBar.showNotice("Cargando....")
        viewModelScope.launch {

            loading.value = true

            try {

                // Request code: register mode without sign-up gives 0, any sign-up gives 2, plain
                // sign-in gives 1; e.g. register mode with isSignUp true gives 2.
                val request =
                    if (getIsRegisterMode() && !isSignUp) 0 else if (isSignUp) 2 else 1;

                // firstName and lastName are declared further down, but they are read only when
                // this runs, after construction.
                val response = loginUseCase.register(
                    getEmail(),
                    getPassword(),
                    request,
                    isSignUp,
                    firstName.value,
                    lastName.value,
                    verificationCode
                )

                if (response is LoginResponse.Success) {

                    setInteractionEnabled(true)
                    snackBar.showNotice(response.message);
                    // With canSync, the fields are kept and no navigation happens here; that path
                    // continues through syncAlert.
                    if (response.canSync) {
                        syncAlert.show(
                            "¡Atención!", "¿Desea sincronizar sus favoritos,vistos?"
                        );

                    } else {

                        // Clears the form before leaving, so returning to this screen shows empty
                        // fields.
                        setEmail("");
                        password.value = "";
                        confirmPassword.value = ""

                        navController.navigate(Routes.Recents)
                    }


                } else if (response is LoginResponse.Error) {
                    snackBar.showMessage(response.message)
                }

                loading.value = false

            } catch (e: Exception) {
                snackBar.showMessage("Error ${e.message}")
            } finally {
                loading.value = false
            }


        }

    }

    /**
     * The callback gets task.isSuccessful once the Firebase task completes; if
     * signInWithCredential throws before returning a task, the catch absorbs it and the callback
     * is never called.
     */
    fun signInWithGoogleCredential(credential: AuthCredential, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                // Autenticar con el credential
                auth.signInWithCredential(credential)
                    .addOnCompleteListener { task ->
                        // Llamamos al callback con el resultado
                        callback(task.isSuccessful)
                    }
                    .addOnFailureListener { }
            } catch (e: Exception) {
            }
        }
    }


    fun showAd() {
        viewModelScope.launch {

            // Once an ad was requested, later calls return before the region check.
            if (!adPending) return@launch
            if (settings.isValidRegion()) {
                unityAdsManager?.loadInterstitial()
                adPending = false
            }

        }
    }


    /**
     * Sent only by loginRequested as the name fields.
     */
    val firstName = mutableStateOf("");
    val lastName = mutableStateOf("");

    /**
     * Same lifecycle as loginRequested: interaction off and a notice first, then on Success the
     * form is cleared and the app goes to Recents, while Error leaves interaction disabled.
     */
    fun syncFavorites(navController: NavController) {
        setInteractionEnabled(false)
        snackBar.showNotice("Cargando....")
        viewModelScope.launch {

            setLoading(true)
            try {
                val response = loginUseCase.syncFavorites()

                if (response is LoginResponse.Success) {
                    setInteractionEnabled(true)
                    snackBar.showNotice(response.message)
                    setEmail("");
                    password.value = "";
                    confirmPassword.value = ""
                    navController.navigate(Routes.Recents)


                } else if (response is LoginResponse.Error) {

                    snackBar.showMessage(response.message)
                }
                setLoading(false)

            } catch (e: Exception) {
                snackBar.showMessage("Error ${e.message}")
            } finally {
                setLoading(false)
            }
        }
    }

}
