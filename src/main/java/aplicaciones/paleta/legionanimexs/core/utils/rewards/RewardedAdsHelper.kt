package aplicaciones.paleta.legionanimexs.core.utils.rewards

import android.app.Activity
import android.content.Context
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.constants.AdsNetworkList
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

/**
 * Orquestador de recompensas por prioridad
 *
 * U = LevelPlay (Unity Ads como proveedor dentro de LevelPlay)
 * W = Wortise
 * A = AdMob
 *
 * Ejemplo:
 * UWA
 * AWU
 * WUA
 */
class RewardedAdsHelper(
    private val context: Context
) {

    // ===============================
    // HELPERS INTERNOS DE CADA RED
    // ===============================

    private val wortiseHelper = RewardedWortiseAdsHelper(context)
    private val adMobHelper = RewardAdMobAdsHelper(context)

    // LevelPlay (Unity Ads a través de LevelPlay)
    private val levelPlayHelper = LevelPlayRewardedHelper(context)

    /**
     * All networks are set up at construction so ads can be ready before showRewarded is called.
     * The listener must be attached before any showAd, or display failures would not trigger the
     * fallback.
     */
    init {

        // ===============================
        // 1. CREAR REWARDED
        // ===============================
        levelPlayHelper.rewardedAd =
            LevelPlayRewardedAd("YOUR_LEVELPLAY_AD_UNIT_ID")

        // ===============================
        // 2. ASIGNAR LISTENER
        // ===============================
        levelPlayHelper.rewardedAd?.apply {

            setListener(
                LevelPlayPreloadListener(
                    levelPlayHelper
                )
            )

        }

        // ===============================
        // 3. INICIALIZAR Y CARGAR WORTISE
        // ===============================
        wortiseHelper.initAndLoad()

        // ===============================
        // 4. CARGAR ADMOB
        // ===============================
        RewardedAd.load(
            context,
            context.getString(R.string.ad_mob_id_rewarded),
            AdRequest.Builder().build(),
            RewardAdMobLoadCallback(adMobHelper)
        )
    }

    // =====================================================
    // FUNCIÓN PRINCIPAL PARA MOSTRAR REWARDED
    // =====================================================

    fun showRewarded(
        onShown: () -> Unit
    ) {

        // Obtener prioridad desde configuración central
        val priorities =
            AdsNetworkList.adNetworkCodes
                .split(',')
                .map { it.toList() }

        // El tercer código define el orden para rewarded
        val order = priorities
            .getOrElse(2) { "UWA".toList() }

        // Codes are split on commas and each entry becomes a list of letters, e.g. "UWA,AWU,WUA"
        // gives order ['W','U','A']. With fewer than three entries "UWA" is used. Entries must not
        // contain spaces: a letter other than U, W or A matches no branch and ends the chain
        // without showing anything.
        showFrom(0, order, onShown)
    }

    // =====================================================
    // MOSTRAR SEGÚN PRIORIDAD CON FALLBACK
    // =====================================================

    private fun showFrom(
        index: Int,
        order: List<Char>,
        onShown: () -> Unit
    ) {

        // Si ya no hay más proveedores
        if (index >= order.size) return

        // Each branch either shows an ad or recurses with index + 1. Past the last network nothing
        // is shown and onShown is never called.
        when (order[index]) {

            // =====================================================
            // LEVEL PLAY RED (incluye Unity Mediation Network)
            // =====================================================
            'U' -> {

                // Runs only if there is no Activity or LevelPlay reports a display failure.
                val fallback = AdFallbackCallback {

                    // Continuar siguiente proveedor
                    showFrom(
                        index + 1,
                        order,
                        onShown
                    )
                }

                // Showing needs an Activity; if this helper was built with a non-Activity context,
                // LevelPlay is always skipped.
                val activity = levelPlayHelper.context as? Activity

                if (activity != null) {

                    // Set before showAd, because the listener may call back during the show.
                    levelPlayHelper.onRewarded = onShown
                    levelPlayHelper.fallback = fallback

                    levelPlayHelper.rewardedAd?.showAd(activity)

                } else {

                    fallback.invoke()
                }
            }

            // =====================================================
            // ADMOB RED
            // =====================================================
            'A' -> {

                // Same Activity rule as LevelPlay.
                val activity =
                    adMobHelper.context as? Activity

                // Si no hay activity continuar
                if (activity == null) {

                    showFrom(
                        index + 1,
                        order,
                        onShown
                    )
                    return
                }

                val ad = adMobHelper.rewardedAd

                // Si AdMob listo
                if (adMobHelper.isLoaded && ad != null) {

                    // onShown runs only from the earned-reward listener. Once show is called, this
                    // path never falls back to the next network.
                    ad.show(activity) {

                        // Usuario obtuvo reward
                        onShown()
                    }

                    // Evitar mostrar más de una vez
                    adMobHelper.isLoaded = false

                    // Recargar
                    RewardedAd.load(
                        context,
                        context.getString(R.string.ad_mob_id_rewarded),
                        AdRequest.Builder().build(),
                        RewardAdMobLoadCallback(adMobHelper)
                    )

                } else {

                    // Si no está cargado pasar al siguiente
                    showFrom(
                        index + 1,
                        order,
                        onShown
                    )
                }
            }

            // =====================================================
            // WORTISE RED
            // =====================================================
            'W' -> {

                val activity =
                    wortiseHelper.context as? Activity

                // Si no hay activity continuar
                if (activity == null) {
                    showFrom(
                        index + 1,
                        order,
                        onShown
                    )
                return
                }

                // Set by initAndLoad in init, so it is normally non-null; the check covers a
                // failed setup.
                val ad = wortiseHelper.rewardedAd

                // Si Wortise no contiene ad,  pasar al siguiente
                if (ad == null) {

                    showFrom(
                        index + 1,
                        order,
                        onShown
                    )
                    return
                }



                // Si ad no está cargado, pasar al siguiente
                if (!ad.isAvailable) {

                    // The ad exists right after initAndLoad but may still be loading; only an
                    // available ad is shown.
                    showFrom(
                        index + 1,
                        order,
                        onShown
                    )
                    return
                }

                // Mostrar ad
                ad.showAd(activity)

                // Ejecutar callback de recompensa
                onShown()

                // recargar
                wortiseHelper.initAndLoad()
            }
        }
    }
}
