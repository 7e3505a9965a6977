package com.ixdatra.partners.models

import android.content.Context
import com.ixdatra.consent.iab.extensions.allowsPersonalData
import com.ixdatra.consent.iab.extensions.tcfString
import com.ixdatra.consent.models.ConsentData

/**
 * The consent signals a partner honours: the choice the app or its consent screen records ([sfbx])
 * and, where the consent carries one, the IAB TCF string ([tcf]), which then decides.
 */
abstract class AdapterConsent(private vararg val signals: Signal) {

    enum class Signal { SFBX, TCF }

    fun isGranted(context: Context, consent: ConsentData?): Boolean {
        consent ?: return false
        if (Signal.TCF in signals) consent.tcfString()?.let { return it.allowsPersonalData() }
        return Signal.SFBX in signals && consent.granted
    }

    companion object {
        val sfbx = Signal.SFBX
        val tcf = Signal.TCF
    }
}
