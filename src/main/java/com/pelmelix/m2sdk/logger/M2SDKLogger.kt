package com.pelmelix.m2sdk.logger

import android.util.Log

/** The SDK's loggers, one per area: each line goes to Android's log under "M2SDK-<area>". */
class M2SDKLogger private constructor(private val area: String) {

    fun d(tag: String, message: String) {
        Log.d("M2SDK-$area", "$tag: $message")
    }

    companion object {
        private val loggers = java.util.concurrent.ConcurrentHashMap<String, M2SDKLogger>()

        fun getLogger(area: String): M2SDKLogger = loggers.getOrPut(area) { M2SDKLogger(area) }
    }
}
