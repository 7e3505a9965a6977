package aplicaciones.paleta.legionanimexs.core.utils.rewards

/**
 * Hands a rewarded show over to the next ad network when this one can't show.
 */
fun interface AdFallbackCallback {
    operator fun invoke()
}
