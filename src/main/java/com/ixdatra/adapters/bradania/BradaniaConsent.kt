/*
 * Supplies the Bradania adapter's consent settings from sfbx and tcf.
 */
package com.ixdatra.adapters.bradania

import com.ixdatra.partners.models.AdapterConsent

object BradaniaConsent : AdapterConsent(
    sfbx,
    tcf,
)
