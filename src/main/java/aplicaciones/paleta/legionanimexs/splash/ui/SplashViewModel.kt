package aplicaciones.paleta.legionanimexs.splash.ui

import android.app.Application
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.TipsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.UserDeviceRepository
import aplicaciones.paleta.legionanimexs.core.ui.models.UserDevice
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.splash.domain.AutoCompleteService
import com.jaredrummler.android.device.DeviceName
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SplashViewModel @Inject constructor(
    application: Application,
    private val time: UTime,
    private val web: UWeb,
    private val userDeviceRepository: UserDeviceRepository,
    private val tipsPreferences: TipsPreferences,
    private val autoCompletePreferences: AutoCompletePreferences
) : ViewModel() {
    private val uApplication = application

    init {
        viewModelScope.launch {
                // Runs before the autocomplete check, but the device save is launched from a
                // callback and not awaited, so the check can start before the device is stored.
                registerDeviceIfNeeded()
                callAutoCompleteOrUpdateMode()
        }
    }

    //Lanzamos el servicio de autocompletado cuando corresponde
    private suspend fun callAutoCompleteOrUpdateMode() {
        //Verificamos que haya internet
        val isConnected = web.isConnected()

        //Si es modo nocturno del sistema no haremos nada
        if (UTime.isNightTime()) return

        if (isConnected) {
            //Declaramos los valores necesarios
            //Número de consejos mostrado e indicador de la última vez que se mostró
            val tipsFrequency = tipsPreferences.getTipsFrecuency()
            val timeTips = tipsPreferences.getTimeTips()

            //Variables auxiliares
            val currentTimeAutocomplete = autoCompletePreferences.getTimeAutoComplete()

            // An empty value means no service is started.
            var servicePurpose = ""

            //Nos aseguramos de que se cumplan las condiciones
            //Se ejecute el servicio de bd
            if (tipsFrequency == 3) {
                // A stored value of 1L counts as due, just like an expired one-day period.
                if (timeTips == 1L || !UTime.isWithinPeriod(1, timeTips, "dias")) {
                    //Dejamos el motivo de lanzarlo
                    servicePurpose = "advice"
                    // 1L is replaced only here, so later launches are gated by isWithinPeriod
                    // alone.
                    if (timeTips == 1L) tipsPreferences.setTimeTips()
                }
            }
            // "advice" takes precedence. The "normal" timer is only checked and reset when no tips
            // run was chosen this time.
            if (servicePurpose.isEmpty()) {
                if (currentTimeAutocomplete == 1L || !UTime.isWithinPeriod(1, currentTimeAutocomplete, "dias")) {
                    //Dejamos el motivo de ejecutarlo
                    servicePurpose = "normal"
                    //Deshabilitamos el tiempo mientras sea guardado
                    autoCompletePreferences.setTimeAutoComplete()
                }
            }
            //Usamos el motivo para saber que realizar
            if (servicePurpose.isNotEmpty()) {
                Intent(uApplication.applicationContext, AutoCompleteService::class.java).run {
                    // Tells the service which of the two paths triggered it.
                    putExtra("from", servicePurpose)
                    uApplication.applicationContext.startService(this)
                }
            }
        }
    }

    /* Dispositivo */
    //Inicializamos si el dispositivo existe o no
    private suspend fun registerDeviceIfNeeded() {
        val user = userDeviceRepository.getUserDevice()
        // Device data is requested only when all five stored fields are empty.
        if (user.devicename.isEmpty() && user.manufacturer.isEmpty() && user.marketname.isEmpty() && user.model.isEmpty() && user.codename.isEmpty()) {
            //Consultamos los datos del dispositivo y los guardamos
            DeviceName.with(uApplication.applicationContext).request { info, _ ->
                val device = UserDevice(
                    devicename = info.name,
                    manufacturer = info.manufacturer,
                    marketname = info.marketName,
                    model = info.model,
                    codename = info.codename
                )
                // The request callback is not a coroutine, so the suspend save is launched here.
                // If the ViewModel is cleared before the callback fires, the save does not run.
                viewModelScope.launch {
                    saveDevice(device)
                }
            }
        }
    }

    private suspend fun saveDevice(userDevice: UserDevice) {
        userDeviceRepository.setUserDevice(userDevice)
    }

    fun goToMainOrLogin(navController: NavController) {
        viewModelScope.launch {
            navController.popBackStack()
            if (autoCompletePreferences.isLoginRequired()) navController.navigate(Routes.Login) else navController.navigate(
                Routes.Recents)
        }
    }

}
