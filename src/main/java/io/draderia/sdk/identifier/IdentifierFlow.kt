/*
 * Turns a flow of identifier providers into a flow of identifiers by collecting the source through
 * IdentifierFlowCollector with the given context.
 */
package io.draderia.sdk.identifier

import android.content.Context

import io.draderia.sdk.Identifier
import io.draderia.sdk.IdentifierProvider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IdentifierFlow(
    private val flow: Flow<IdentifierProvider>,
    private val context: Context,
) : Flow<Identifier> {
    override suspend fun collect(collector: FlowCollector<Identifier>) {
        flow.collect(IdentifierFlowCollector(collector, context))
    }
}
