/*
 * Drives a partner SDK through its hooks as consent changes. A mutex serialises update, which asks
 * consentConfig whether consent is granted. If it is and the partner is not yet started, update
 * runs onInitialize (only until one call of it completes) and then onStart. If it is not, update
 * runs onStop when the partner is started and onClearUserData when consent is explicitly refused.
 * Subclasses override the hooks, and the two flags record which steps have completed.
 */
package com.ixdatra.partners

import android.content.Context
import com.ixdatra.IxdatraLog
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.models.Extras
import com.ixdatra.partners.models.AdapterConsent
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A partner SDK as the consent decides: initialised once and started while [consentConfig] grants,
 * stopped when it no longer does, its user data cleared when consent is refused.
 */
abstract class ConsentPartnerAdapter(val id: String, val name: String, val version: String) {

    abstract val consentConfig: AdapterConsent

    @Volatile var isStarted = false
        private set
    private var initialized = false
    private val mutex = Mutex()

    open suspend fun onInitialize(context: Context, extras: Extras) {
    }

    open suspend fun onStart(context: Context) {
    }

    open suspend fun onStop(context: Context) {
    }

    open suspend fun onClearUserData(context: Context) {
    }

    /**
     * A hook that throws leaves its flag unchanged, so the next update repeats that step.
     */
    internal suspend fun update(context: Context, consent: ConsentData?, extras: Extras) = mutex.withLock {
        if (consentConfig.isGranted(context, consent)) {
            if (isStarted) return@withLock
            if (!initialized) {
                onInitialize(context, extras)
                initialized = true
            }
            onStart(context)
            isStarted = true
            IxdatraLog.v("$name $version started")
        } else {
            if (isStarted) {
                onStop(context)
                isStarted = false
                IxdatraLog.v("$name stopped")
            }
            // A null consent, or a refusing TCF string next to granted true, stops the partner but
            // clears nothing; only granted false clears.
            if (consent?.granted == false) onClearUserData(context)
        }
    }
}
