package com.ixdatra.adapters.draderia

import com.ixdatra.partners.models.AdapterConsent

/**
 * Consent for this adapter is based on sfbx and tcf.
 */
object DraderiaConsent : AdapterConsent(
    sfbx,
    tcf,
)
