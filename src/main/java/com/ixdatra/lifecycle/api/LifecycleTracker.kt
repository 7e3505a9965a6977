/*
 * Writes verbose log lines for the app's foreground state and for each tracked activity, but only
 * after onInitialized has set the shared flag; calls made before that log nothing.
 */
package com.ixdatra.lifecycle.api

import android.app.Activity
import android.content.Context
import com.ixdatra.IxdatraLog
import com.ixdatra.lifecycle.ProcessLifecycle

/** Logs the app's activities and foreground changes once the SDK is initialised. */
internal object LifecycleTracker {
    @Volatile private var initialized = false

    /**
     * The flag is set first so that this call logs the context too.
     */
    fun onInitialized(context: Context) {
        initialized = true
        trackContext(context)
    }

    fun trackContext(context: Context) {
        if (initialized) IxdatraLog.v("${context.packageName} foreground: ${ProcessLifecycle.isForeground}")
    }

    fun trackActivity(activity: Activity) {
        if (initialized) IxdatraLog.v("activity ${activity.localClassName}")
    }
}
