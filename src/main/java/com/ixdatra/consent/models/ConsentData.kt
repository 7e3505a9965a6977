/*
 * Records one consent decision with its time, IAB string and source, serialized by Gson under
 * fixed field names.
 */
package com.ixdatra.consent.models

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.ixdatra.consent.iab.extensions.allowsPersonalData
import com.ixdatra.consent.iab.extensions.tcfString
import java.util.Date

@Keep
data class ConsentData(
    @SerializedName("date") val date: Date = Date(),
    @SerializedName("granted") @get:JvmName("isGranted") val granted: Boolean,
    @SerializedName("iabString") val iabString: String? = null,
    @SerializedName("source") val source: ConsentSource? = null,
) {

    fun canCollectPersonalData(context: Context): Boolean {
        // A non-null TCF result wins; if either call yields null, the stored granted flag decides.
        return tcfString()?.allowsPersonalData() ?: granted
    }

    /**
     * Compares every field except date, so equal decisions made at different times still match.
     */
    internal fun isEqual(other: ConsentData?): Boolean {
        if (other == null) return false
        return granted == other.granted && iabString == other.iabString && source == other.source
    }
}
