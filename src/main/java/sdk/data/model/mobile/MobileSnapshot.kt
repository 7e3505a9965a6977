package sdk.data.model.mobile

import sdk.data.utils.MobileModelFormatter

data class MobileSnapshot(
    /**
     * Telefonun veri internetini kullanmak için atandığı Subscription ID.
     */
    val dataSubscriptionId: Int?,

    /**
     * Şu an aktif olarak veri bağlantısını yönlendiren SIM kartı.
     */
    val dataConnectionSim: SimCard? = null,

    /**
     * Dualsimli cihazlardaki (Veri olmayan) İkinci, Üçüncü SIM kartlar.
     */
    val otherSimCards: List<SimCard> = emptyList(),

    val ageMillis: Long? = null
) {
    override fun toString(): String = buildString {
        appendLine("MobileSnapshot {")
        
        // Veri bağlantısını yönlendiren Subscription ID (Sistem Hint'i)
        appendLine("  System Data Sub ID: ${dataSubscriptionId ?: "None"}")
        
        // 1. Ana Veri SIM Kartı
        if (dataConnectionSim != null) {
            appendLine("  [PRIMARY DATA SIM]")
            append(MobileModelFormatter.indent(dataConnectionSim.toString()))
            // Line break ends the nested SIM block before the next entry.
            appendLine()
        } else {
            appendLine("  Primary Data SIM: None detected")
        }

        // 2. Diğer Yuvadaki SIM Kartları
        if (otherSimCards.isNotEmpty()) {
            appendLine("  [SECONDARY SIMS]")
            // Labels count from 1, so the first secondary SIM prints as "SIM 1".
            otherSimCards.forEachIndexed { index, simCard ->
                appendLine("  SIM ${index + 1}:")
                // Secondary SIM text is indented deeper than the primary, so it sits under its
                // numbered header.
                append(MobileModelFormatter.indent(simCard.toString(), spaces = 4))
                appendLine()
            }
        }

        // No trailing newline after the closing brace.
        append("}")
    }
}
