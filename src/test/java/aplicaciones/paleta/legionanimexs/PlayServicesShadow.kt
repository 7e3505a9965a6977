package aplicaciones.paleta.legionanimexs

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The device's Play services, which answer the advertising-id lookup MyApplication makes at start.
 * Robolectric's device has none, so the lookup is answered here as a phone with Play services
 * answers it (a zeroed id, as with personalised ads turned off).
 */
@Implements(AdvertisingIdClient::class)
class ShadowAdvertisingIdClient {
    companion object {
        @JvmStatic
        @Implementation
        fun getAdvertisingIdInfo(context: Context): AdvertisingIdClient.Info =
            AdvertisingIdClient.Info("00000000-0000-0000-0000-000000000000", true)
    }
}
