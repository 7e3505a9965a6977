/*
 * Pairs a traceroute destination and its optional IP with a hop list that may be null.
 */
package sdk.data.model.network

import sdk.data.model.test.TracerouteHop

data class TraceRouteResult (
    val destination: String,
    val ipAddress: String?,
    val tracerouteResults: List<TracerouteHop>?
)
