package aplicaciones.paleta.legionanimexs

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * AdMob's initialisation callback. Nothing waits for it: ads are requested when shown.
 */
class InitializationListener : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
