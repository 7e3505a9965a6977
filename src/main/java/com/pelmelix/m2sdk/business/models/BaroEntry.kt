/*
 * Holds one reading and the time it was taken, in epoch milliseconds.
 */
package com.pelmelix.m2sdk.business.models

data class BaroEntry(
    var value: Float,
    var timestamp: Long
)
