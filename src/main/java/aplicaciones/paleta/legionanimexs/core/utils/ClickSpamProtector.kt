package aplicaciones.paleta.legionanimexs.core.utils

import androidx.compose.runtime.mutableStateOf

/**
 * Counts clicks on ads. Too many clicks in a short time blocks the ad networks for a while, and
 * the banners show the app's own banner instead.
 */
object ClickSpamProtector {
    private const val MAX_CLICKS = 3
    private const val WINDOW_MS = 60_000L
    private const val BLOCK_MS = 60 * 60_000L

    var clickCount = 0
    private var firstClickAt = 0L
    var blockedUntil = 0L
    val blockedState = mutableStateOf(false)

    fun registerClick() {
        val now = System.currentTimeMillis()
        if (now - firstClickAt > WINDOW_MS) {
            firstClickAt = now
            clickCount = 0
        }
        clickCount++
        if (clickCount >= MAX_CLICKS) {
            blockedUntil = now + BLOCK_MS
            blockedState.value = true
            clickCount = 0
        }
    }
}
