/*
 * Holds the Compose state behind the contact and report form and runs its submission. At creation
 * it loads the session email and a stored location-report option from SharedSettingsRepository.
 * The screen then fills the text and selection states and calls onContactUsRequested, either
 * directly or through the location alert callbacks. That method fills in a country if none is set,
 * copies the provider and incidence choices into the model for reports, and checks the fields in a
 * fixed order. It then shows a snackbar message, navigates to the FAQ route, or submits through
 * ContactUsUseCase on viewModelScope, reporting back through isLoading, isSent and the alert and
 * snackbar view models.
 */
package aplicaciones.paleta.legionanimexs.contactus.ui.viewmodel

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.contactus.domain.ContactUsUseCase
import aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsModel
import aplicaciones.paleta.legionanimexs.contactus.ui.models.ContactUsValidationResult
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.search.model.SelectionDialogModel
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ContactUsViewModel @Inject constructor(
    private val settings:SharedSettingsRepository,
    private val contactUsUseCase:ContactUsUseCase,
    private val commonFunctions: UCommonFunctions
):ViewModel(){
    /**
     * Validation errors and send notices go to the snackbar, while server responses go to
     * alertViewModel; the location prompts use their own alert so they are shown and hidden
     * separately.
     */
    val snackBarViewModel = SnackBarViewModel()
    val alertViewModel = AlertViewModel()
    val locationAlertViewModel = AlertViewModel()
    /**
     * Stays 0 until getLocationReport loads the stored option; onContactUsRequested only tries the
     * telephony country lookup when it equals 1.
     */
    val locationReportState = mutableStateOf(0)
    val minuteSelectionState = mutableStateOf(0)

    val isLoading = mutableStateOf(false)
    val isSent = mutableStateOf(false)
    val emailState = mutableStateOf("")
    val countryState = mutableStateOf("")
    val commentsState = mutableStateOf("")
    val minuteState = mutableStateOf("")
    val contactUsModelState = mutableStateOf(ContactUsModel())
    /**
     * Initial selections shown before the user picks; on submit of a report their positions and
     * the provider text are copied into the model.
     */
    val providerState = mutableStateOf(SelectionDialogModel(text = "Seleccione Proveedor", position = 0, id = "1"))
    val incidenceState = mutableStateOf(SelectionDialogModel(text="Seleccione incidencia",position = -1,id = "1"))
    var isInitialized = true


    init {
        contactUsModelState.value = ContactUsModel()
        // Both reads run in one coroutine, so the location option loads only after the email is
        // filled; until then the states keep their empty and zero defaults.
        viewModelScope.launch{
            autoCompleteMailFromSession()
            getLocationReport()
        }
    }


    private suspend fun autoCompleteMailFromSession(){
        val session = settings.getSession()
        emailState.value = session.email
    }

    private suspend fun getLocationReport(){
        val locationReport = settings.getLocationReport()
        locationReportState.value = locationReport
    }

    fun getContactUsModel():ContactUsModel{
        return contactUsModelState.value
    }
    /**
     * Stores the chosen option in settings asynchronously but hides the alert at once, without
     * waiting for the write to finish.
     */
    fun cancelLocationAlert(option:Int){
        viewModelScope.launch {
            settings.setLocationReport(option)
        }
        locationAlertViewModel.hide()
    }
    fun onAlertDismissed() {
        alertViewModel.hide()
    }

    fun showLocationPermissionAlert() {
        locationAlertViewModel.show("Ubicación", "Permita el acceso a la ubicación para incluir su país en el reporte, o envíelo sin ella.")
    }

    fun showLocationAlert() {
        locationAlertViewModel.show("Ubicación", "El permiso de ubicación fue negado. Puede solicitarlo de nuevo o enviar sin ubicación.")
    }

    /**
     * The location alert's first button: closes it and asks the system for the permission.
     */
    fun onRequestLocationPermission(context: Context, requestLocationGrant: () -> Unit, navController: NavController) {
        locationAlertViewModel.hide()
        // The caller's callback performs the actual request; this method neither waits for nor
        // inspects its result.
        requestLocationGrant()
    }

    fun reportCurrentLocation(context: Context, navController: NavController) {
        locationAlertViewModel.hide()
        // Runs the whole submit flow right away, so the country is resolved from whatever locale
        // or telephony data is available at that moment.
        onContactUsRequested(context, navController)
    }

    fun onContactUsRequested(context: Context,navController: NavController){
        // A country already set is kept; only a blank one is resolved here.
        if (countryState.value.isBlank()){
            // Uses the first locale of the application configuration on API 24 and later, and the
            // older single-locale field before that.
            val currentLocale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.applicationContext.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
            // displayCountry gives a localized country name, whereas the fallbacks below give
            // two-letter codes, so the value sent may be either form; it is blank when the locale
            // has no region.
            countryState.value = currentLocale.displayCountry
            // With location reporting enabled (1), fall back to the telephony country
            if (countryState.value.isBlank() && locationReportState.value == 1){
                val telephonyManager = commonFunctions.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                val countryCode = telephonyManager.networkCountryIso
                // Tries the network country, then the SIM country, then the default locale's
                // region; a network ISO of "mx" becomes "MX". If every source is blank, the
                // country stays blank and validation stops the submit.
                countryState.value = if (countryCode != null && !countryCode.isBlank()) {
                    countryCode.uppercase(Locale.ROOT)
                } else {
                    // SIM card country code
                    val simCountryCode = telephonyManager.simCountryIso
                    if (simCountryCode != null && !simCountryCode.isBlank()) {
                        simCountryCode.uppercase(Locale.ROOT)
                    } else {
                        Locale.getDefault().country
                    }
                }
            }
        }
        // For reports the model is rebuilt from the current provider position, provider text and
        // incidence position, so the checks and the request below see the latest dialog choices.
        if (contactUsModelState.value.isReport){
            val contactUsModel = getContactUsModel()
            val indexSite:Int = providerState.value.position
            val indexIncidence:Int = incidenceState.value.position
            val siteName:String = providerState.value.text
            contactUsModelState.value = ContactUsModel(
                contactUsModel.title,
                contactUsModel.message,
                contactUsModel.isReport,
                indexSite,
                siteName,
                contactUsModel.anime,
                contactUsModel.episode,
                contactUsModel.language,
                contactUsModel.inverseLanguage,
                contactUsModel.options,
                contactUsModel.incidences,
                indexIncidence,
                contactUsModel.canReport
            )

        }
        val mail = emailState.value
        val comments = commentsState.value
        val country = countryState.value
        val minuteIssue = minuteState.value
        val contactUsModel = getContactUsModel()
        // Incidences 1, 2 and 6 also require the approximate minute at which the problem happened.
        val includeMinute:Boolean = contactUsModel.incidence == 1 || contactUsModel.incidence == 2 || contactUsModel.incidence == 6
        // Starts as an error with an empty message; the else-if chain stops at the first failing
        // check, and only the FAQ branch or the final else clears isError.
        val contactUsValidationResult = ContactUsValidationResult(
            isError = true,
            errorMsg = "",
            goToFaq = false
        )
        //Se valida el correo
        if (mail.isBlank()){
            contactUsValidationResult.errorMsg = "Favor de proporcionar mail"
        }//se valida que haya un país
        else if (country.isBlank()){
            contactUsValidationResult.errorMsg = "Favor de proporcionar su país."
        }//Se valida que haya un comentario
        else if (comments.isBlank()){
            contactUsValidationResult.errorMsg = "Favor de proporcionar un comentario."
        }//Es un reporte de falla de error y se seleccionó otro para ir a faq
        else if (contactUsModel.isReport && contactUsModel.incidence == contactUsModel.incidences.size - 1){
            contactUsValidationResult.isError = false
            contactUsValidationResult.goToFaq = true
        }//se obtiene el proveedor del servidor al cuál se le reportará el problema
        else if (contactUsModel.isReport && contactUsModel.option <= 0){
            contactUsValidationResult.errorMsg = "Favor de mencionar un proveedor."
        }
        else if (contactUsModel.isReport && contactUsModel.incidence < 0){
            contactUsValidationResult.errorMsg = "Favor mencione la incidencia"
        }
        else if (contactUsModel.isReport && includeMinute && minuteIssue.isBlank()){
            contactUsValidationResult.errorMsg = "Favor mencionar el minuto aproximado donde ocurrió la incidencia"
        }
        else contactUsValidationResult.isError = false
        //-------------------------Se verifican los errores---------------------------------
        if (contactUsValidationResult.isError){
            snackBarViewModel.showMessage(contactUsValidationResult.errorMsg)
        }else if (contactUsValidationResult.goToFaq){
            navController.navigate(route = Routes.Faq)
        }else{
            // Cleared before the request so an earlier success does not show while this one is
            // pending.
            isSent.value = false
            snackBarViewModel.showNotice("Enviando ${getContactUsModel().title}")
            viewModelScope.launch {
                try{
                    // Set inside the coroutine and reset in finally, so it returns to false after
                    // a success, a GeneralResponse.Error or a thrown exception.
                    isLoading.value = true
                    // The request reads the state values again here rather than reusing the locals
                    // validated above.
                    when(val response = contactUsUseCase.submitSuggestion(
                        emailState.value,commentsState.value,countryState.value,
                        minuteState.value,
                        getContactUsModel())){
                        is GeneralResponse.Success ->{
                            // Reports keep their comment text after success; other messages clear
                            // it so the form is ready for a new one.
                            if (!getContactUsModel().isReport)
                                commentsState.value = ""
                            isSent.value = true
                            alertViewModel.show("Gracias por su comunicado", response.message)
                        }
                        is GeneralResponse.Error -> {
                            // An error response uses the same alert title as a success, differing
                            // only in the server message, and leaves isSent false.
                            alertViewModel.show("Gracias por su comunicado", response.message)
                        }
                    }
                }catch (ex:Exception){
                    snackBarViewModel.showMessage("Error ${ex.message}")
                }finally{
                    isLoading.value = false
                }
            }

        }
    }
}
