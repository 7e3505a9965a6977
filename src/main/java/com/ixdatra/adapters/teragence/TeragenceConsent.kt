package com.ixdatra.adapters.teragence

import com.ixdatra.partners.models.AdapterConsent

/**
 * Consent for this adapter is based on sfbx and tcf.
 */
object TeragenceConsent : AdapterConsent(
    sfbx,
    tcf,
)
