// Stand-in for the Wortise ads SDK (no registry serves it): it initialises at once and never has
// an ad to show.
package com.wortise.ads

import android.content.Context

object WortiseSdk {
    @Volatile private var initialized = false

    fun isInitialized(): Boolean = initialized

    fun initialize(context: Context, assetKey: String, listener: (() -> Unit)? = null) {
        initialized = true
        listener?.invoke()
    }
}

/** Why an ad could not be loaded or shown. */
class AdError(val name: String) {
    companion object {
        val NO_FILL = AdError("NO_FILL")
    }
}

/** A banner's size; the banner is as wide as its parent. */
class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val HEIGHT_50 = AdSize(-1, 50)
    }
}
