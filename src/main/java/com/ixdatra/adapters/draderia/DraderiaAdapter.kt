/*
 * Maps the consent-partner lifecycle onto the Draderia SDK. Initialization waits for the SDK's
 * asynchronous initialize callback and passes the success it reports to test. Start and stop
 * forward directly to the SDK, and clearing user data calls its clearData.
 */
package com.ixdatra.adapters.draderia

import android.content.Context
import com.ixdatra.models.Extras
import com.ixdatra.partners.ConsentPartnerAdapter
import com.ixdatra.partners.extensions.test
import io.draderia.sdk.Draderia
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class DraderiaAdapter : ConsentPartnerAdapter(
    id = "draderia",
    name = "Draderia",
    version = "1.1.1.0"
) {

    override val consentConfig: DraderiaConsent = DraderiaConsent

    /**
     * Suspends until the SDK invokes its callback, so if the callback never runs, onInitialize
     * stays suspended.
     */
    private suspend fun initializeSdk(context: Context): Boolean = suspendCoroutine {
        Draderia.initialize(context) { success -> it.resume(success) }
    }

    override suspend fun onClearUserData(context: Context) {
        Draderia.clearData()
    }

    override suspend fun onInitialize(context: Context, extras: Extras) {
        test(initializeSdk(context))
    }

    override suspend fun onStart(context: Context) {
        Draderia.start()
    }

    override suspend fun onStop(context: Context) {
        Draderia.stop()
    }
}
