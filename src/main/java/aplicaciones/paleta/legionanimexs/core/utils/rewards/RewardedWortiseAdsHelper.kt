package aplicaciones.paleta.legionanimexs.core.utils.rewards

import android.content.Context
import com.wortise.ads.WortiseSdk
import com.wortise.ads.rewarded.RewardedAd

class RewardedWortiseAdsHelper(
    val context: Context
) {

    var rewardedAd: RewardedAd? = null

    /**
     * Inicializa SDK Wortise si no se ha iniciado
     * - Instancia el rewarded con el id del espacio Wortise y lo carga
     */
    fun initAndLoad() {

        // Initialise the SDK once; later calls only create and load a new ad.
        if (!WortiseSdk.isInitialized()) {

            WortiseSdk.initialize(
                context,"YOUR_WORTISE_APP_KEY"
            )
        }

        // Every call builds a new ad, replacing the previous one held in rewardedAd.
        val ad = RewardedAd(
            context,
            "YOUR_WORTISE_REWARDED_AD_UNIT_ID"
        )

        // Obligatorio cargar
        ad.loadAd()

        // Assigned while loading; readers must check isAvailable before showing.
        rewardedAd = ad
    }
}
