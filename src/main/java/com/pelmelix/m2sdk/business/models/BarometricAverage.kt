/*
 * Keeps timestamped readings and reports a filtered mean over a sliding time window. Readings come
 * in through either add overload. getAverage first prunes entries older than the window, then
 * sorts the in-window values and finds their median. Values more than 50% away from that median
 * are dropped before averaging, and null is returned when no values remain.
 */
package com.pelmelix.m2sdk.business.models

import co.touchlab.stately.collections.ConcurrentMutableList

import com.pelmelix.m2sdk.logger.M2SDKLogger

/**
 * durationMilli is the window length in milliseconds; entries older than now minus this value are
 * removed.
 */
class BarometricAverage(private val durationMilli: Long = 5000) {
    private val valuesList = ConcurrentMutableList<BaroEntry>()

    private val loggerBaro = M2SDKLogger.getLogger("BAROMETRIC")

    private fun getValues(entries: ConcurrentMutableList<BaroEntry>): List<Float> {
        if (entries.isEmpty()) return mutableListOf()

        val timeNow = System.currentTimeMillis()
        val timeLimit = timeNow - durationMilli

        // Entries stamped later than now are left out of the average here, but unlike old entries
        // they stay in the list.
        val filteredValues = entries.filter {
            it.timestamp in timeLimit..timeNow
        }

        return filteredValues.map { it.value }
    }

    private fun removeOldValues() {
        val timeLimit = System.currentTimeMillis() - durationMilli

        val beforeSize = valuesList.size

        valuesList.removeAll { it.timestamp < timeLimit }

        val afterSize = valuesList.size

        loggerBaro.d("BarometricAverage", "removeOldValues() beforeSize=$beforeSize afterSize=$afterSize")
    }

    fun add(value: Float) {
        valuesList.add(BaroEntry(value, System.currentTimeMillis()))
    }

    fun add(baroEntry: BaroEntry) {
        valuesList.add(baroEntry)
    }

    fun getAverage(): Float? {
        removeOldValues()

        val startList = getValues(valuesList).toMutableList().apply { sort() }

        if (startList.isEmpty()) return null
        loggerBaro.d("BarometricAverage", "getAverage() startSize=${startList.size} before average=${startList.average()}")

        // Even sizes use the mean of the two middle values: sorted 10, 20, 30, 100 gives a median
        // of 25 and bounds of 12.5 to 37.5, so 20 and 30 remain and the result is 25.
        val median = if (startList.size % 2 == 0) {
            (startList[(startList.size / 2) - 1] + startList[(startList.size / 2)]) / 2
        } else {
            startList[(startList.size / 2)]
        }

        // keep values within 50% of median
        val upperBound = median.toDouble() * (1 + 50.0/100)
        val lowerBound = median.toDouble() * (1 - 50.0/100)

        val filtered = startList.filter { value -> value in lowerBound..upperBound }

        if (filtered.isEmpty()) {
            loggerBaro.d("BarometricAverage", "---- FilteredSize=0 no values after filtering")
            return null
        }

        loggerBaro.d("BarometricAverage", "---- FilteredSize=${filtered.size} average=${filtered.average()}")

        return filtered.average().toFloat()
    }
}
