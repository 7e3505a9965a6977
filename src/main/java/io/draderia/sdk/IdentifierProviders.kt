/*
 * Provides three IdentifierProvider singletons, each reading one store's advertising id: Amazon
 * from the secure settings on Amazon-made devices, Google through Play services' client, and
 * Huawei from the global settings. Each returns null when its source yields no id, and the
 * Identifier it builds records whether ad tracking is limited.
 */
package io.draderia.sdk

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.draderia.sdk.identifier.IdentifierType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fire OS keeps the advertising id and its opt-out in the secure settings. */
class AmazonIdentifierProvider private constructor() : IdentifierProvider {
    override suspend fun fetch(context: Context): Identifier? {
        // Devices from other manufacturers get null without any settings read.
        if (!Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) return null
        val resolver = context.contentResolver
        val id = Settings.Secure.getString(resolver, "advertising_id") ?: return null
        // A missing opt-out setting reads as 0, so tracking counts as not limited.
        return Identifier(IdentifierType.AMAZON, id, Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0)
    }

    companion object {
        val instance = AmazonIdentifierProvider()
    }
}

/** Google Play services' advertising id. */
class GoogleIdentifierProvider private constructor() : IdentifierProvider {
    /**
     * The client call blocks, hence the IO dispatcher; an exception from it reaches the caller
     * rather than becoming null.
     */
    override suspend fun fetch(context: Context): Identifier? = withContext(Dispatchers.IO) {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        info.id?.let { Identifier(IdentifierType.GOOGLE, it, info.isLimitAdTrackingEnabled) }
    }

    companion object {
        val instance = GoogleIdentifierProvider()
    }
}

/** Huawei devices keep their open advertising id (OAID) and its opt-out in the global settings. */
class HuaweiIdentifierProvider private constructor() : IdentifierProvider {
    override suspend fun fetch(context: Context): Identifier? {
        val resolver = context.contentResolver
        val id = Settings.Global.getString(resolver, "pps_oaid")?.takeIf { it.isNotBlank() } ?: return null
        // Only the exact string "true" limits tracking; a missing value does not.
        return Identifier(IdentifierType.HUAWEI, id, Settings.Global.getString(resolver, "pps_track_limit") == "true")
    }

    companion object {
        val instance = HuaweiIdentifierProvider()
    }
}
