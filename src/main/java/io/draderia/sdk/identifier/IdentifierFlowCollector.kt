/*
 * Asks each incoming provider for an identifier and passes on only the ones it actually gets.
 */
package io.draderia.sdk.identifier

import android.content.Context

import io.draderia.sdk.Identifier
import io.draderia.sdk.IdentifierProvider

import kotlinx.coroutines.flow.FlowCollector

internal class IdentifierFlowCollector(
    private val collector: FlowCollector<Identifier>,
    private val context: Context,
) : FlowCollector<IdentifierProvider> {
    override suspend fun emit(value: IdentifierProvider) {
        // Any exception from fetch is swallowed, so a failing provider is skipped like one
        // returning null and collection moves on.
        val identifier = runCatching { value.fetch(context) }.getOrNull()

        if (identifier != null) {
            collector.emit(identifier)
        }
    }
}
