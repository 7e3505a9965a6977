package com.ixdatra.adapters.p3crowd

import com.ixdatra.partners.models.AdapterConsent

/**
 * Consent for this adapter is based on sfbx and tcf.
 */
object CrowdConsent : AdapterConsent(
    sfbx,
    tcf,
)
