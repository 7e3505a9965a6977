/*
 * Started, unbound service that preloads autocomplete and advice data through the repositories of
 * two injected use cases. onStartCommand reads the "from" extra and picks action codes. startAsync
 * maps code 1 to autocomplete and code 2 to advice, each run in its own IO coroutine.
 * START_NOT_STICKY keeps the system from recreating the service after it is killed.
 */
package aplicaciones.paleta.legionanimexs.splash.domain

import android.app.Service
import android.content.Intent
import android.os.IBinder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Servicio en segundo plano que precarga los datos de autocompletado y los consejos.
 */
@AndroidEntryPoint
class AutoCompleteService: Hilt_AutoCompleteService() {

    @Inject lateinit var autoCompleteUseCase: AutoCompleteUseCase
    @Inject lateinit var adviceUseCase: AdviceUseCase
    private fun startAsync(action: Int){
        try {
            when(action){
                1->{
                    // The scope is created per call and is not tied to the service lifecycle, so
                    // the load keeps running after onStartCommand returns.
                    CoroutineScope(Dispatchers.IO).launch {
                        autoCompleteUseCase.repository.getAutoComplete()
                    }
                }
                2->{
                    CoroutineScope(Dispatchers.IO).launch {
                        adviceUseCase.repository.getAdvice()
                    }
                }
            }
        }catch (_: Exception){}
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            if (intent != null) {
                val from = intent.getStringExtra("from")
                // The "normaladvice" check must come before the "advice" check, because any value
                // containing normaladvice also contains advice (case-insensitive) and would
                // otherwise select action 2.
                if (from != null && from.isNotEmpty() && from.contains("normaladvice", true)){
                    startAsync(3)
                }else if (from != null && from.isNotEmpty() && from.contains("advice", true)){
                    startAsync(2)
                }else{
                    // A missing, empty or unmatched extra starts both loads at once.
                    startAsync(1)
                    startAsync(2)
                }

            }
        } catch (_: Exception) {}
        return START_NOT_STICKY
    }

}
