/*
 * Wires the Bradania SDK into the consent-partner lifecycle. Initialization switches its
 * background tests, passive measurements, result uploads and location sharing off before calling
 * init, passing a license key when one is given. Start switches all four on, and stop switches
 * them off again.
 */
package com.ixdatra.adapters.bradania

import android.content.Context
import com.bradania.android.sdk.BradaniaSDK
import com.ixdatra.models.Extras
import com.ixdatra.partners.ConsentPartnerAdapter

class BradaniaAdapter : ConsentPartnerAdapter(
    id = "bradania",
    name = "Bradania",
    version = "4.2.301.0"
) {

    override val consentConfig: BradaniaConsent = BradaniaConsent

    private fun enableTests(context: Context, enable: Boolean) {
        BradaniaSDK.setBackgroundNetworkTesting(context, enable)
        BradaniaSDK.setPassiveMeasurementsEnabled(context, enable)
        BradaniaSDK.setSendResultsToServerEnabled(context, enable)
        BradaniaSDK.setShareLocation(context, enable)
    }

    override suspend fun onInitialize(context: Context, extras: Extras) {
        val key = extras.getString(KEY_LICENSE)

        enableTests(context, enable = false)

        // A null or empty key falls back to the init overload that takes no key.
        if (key.isNullOrEmpty()) BradaniaSDK.init(context)
        else BradaniaSDK.init(context, key)
    }

    override suspend fun onStart(context: Context) {
        enableTests(context, enable = true)
    }

    override suspend fun onStop(context: Context) {
        enableTests(context, enable = false)
    }

    companion object {
        private const val KEY_LICENSE = "licenseKey"
    }
}
