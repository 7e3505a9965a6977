package com.ixdatra

import android.util.Log

/** The SDK's log: verbose lines under the tag "Ixdatra", with a throwable's stack trace. */
internal object IxdatraLog {
    private const val TAG = "Ixdatra"

    fun v(message: String, t: Throwable? = null) {
        Log.v(TAG, message, t)
    }
}
