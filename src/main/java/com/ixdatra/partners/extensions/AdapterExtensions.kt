package com.ixdatra.partners.extensions

import com.ixdatra.extensions.requireNotFalse
import com.ixdatra.partners.ConsentPartnerAdapter

/** Fails the adapter's step when its SDK reported [success] false. */
fun ConsentPartnerAdapter.test(success: Boolean?) {
    requireNotFalse(success) { "$name SDK could not be initialized" }
}
