package com.ixdatra.consent.iab.extensions

import android.util.Base64
import com.ixdatra.consent.models.ConsentData

/** The consent's IAB TCF string, or null when it has none. */
fun ConsentData.tcfString(): String? = iabString?.takeIf { it.isNotBlank() }

/**
 * Whether a TCF v2 string's core segment consents to purpose 1 (store and access information on
 * the device), on which any use of personal data rests. An unreadable string allows nothing.
 */
fun String.allowsPersonalData(): Boolean {
    val core = runCatching {
        Base64.decode(substringBefore('.'), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }.getOrNull() ?: return false
    // Purpose consents start at bit 152 of the core segment; purpose 1 is its first bit.
    val bit = 152
    if (core.size <= bit / 8) return false
    return core[bit / 8].toInt() and (0x80 ushr (bit % 8)) != 0
}
