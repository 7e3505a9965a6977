// Stand-in for Play services' advertising-id client: the served library needs Google Play services,
// which Robolectric hasn't (it throws GooglePlayServicesNotAvailableException on every start). It
// answers what Android gives when ad personalisation is off: the all-zero id, tracking limited.
package com.google.android.gms.ads.identifier

import android.content.Context

class AdvertisingIdClient {

    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info =
            Info("00000000-0000-0000-0000-000000000000", true)
    }
}
