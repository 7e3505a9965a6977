// Stand-in for the Ixdatra SDK (no registry serves it; the tree's bundled com/ixdatra sources are
// its adapters, kept out of the build). It collects nothing: it records the consent the app sets
// and whether the app started it, and calls back once initialised.
package com.ixdatra

import android.content.Context

object Ixdatra {
    @Volatile var initialized = false
        private set
    @Volatile var started = false
        private set

    fun initialize(context: Context, apiKey: String, enabled: Boolean, onInitialized: () -> Unit) {
        initialized = true
        onInitialized()
    }

    fun start(context: Context) {
        started = true
    }

    object Consent {
        @Volatile var granted: Boolean? = null
            private set

        fun set(context: Context, granted: Boolean) {
            this.granted = granted
        }
    }
}
