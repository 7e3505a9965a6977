/*
 * Adapts the CrowdSDK to the consent partner lifecycle, turning its callback-based init into a
 * suspend call and running start and stop only on Android O and later.
 */
package com.ixdatra.adapters.p3crowd

import android.content.Context
import android.os.Build
import com.ixdatra.IxdatraLog
import com.ixdatra.partners.ConsentPartnerAdapter
import com.ixdatra.partners.extensions.test
import sdk.network.CrowdSDK
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class CrowdAdapter :
    ConsentPartnerAdapter("p3crowd", "P3Crowd", "1.3.0") {
    override val consentConfig = CrowdConsent

    override suspend fun onStart(context: Context) {
        // Below API 26, start returns without initializing the SDK.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        test(initializeSdk(context))
    }

    override suspend fun onStop(context: Context) {
        // Matches the guard in onStart, so stop is only called on versions where init could have
        // run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        CrowdSDK.stop(context)
    }
    //region CrowdSDK
    private suspend fun initializeSdk(context: Context): Boolean {
        // Suspends until CrowdSDK invokes one of the two callbacks, which resume it with false on
        // error or true on success.
        return suspendCoroutine { continuation ->
            val onError: (Exception) -> Unit = {
                IxdatraLog.v("P3Crowd SDK could not be initialized", it)
                continuation.resume(false)
            }
            val onSuccess: (String) -> Unit = {
                IxdatraLog.v("P3Crowd SDK has been initialized successfully: $it")
                continuation.resume(true)
            }
            // Hands the SDK the application context rather than the context passed in.
            CrowdSDK.init(context.applicationContext, onSuccess, onError)
        }
    }
    //endregion
}
