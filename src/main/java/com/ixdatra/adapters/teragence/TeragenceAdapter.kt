/*
 * Runs Teragence SDK measurements while the app is in the foreground. Initialization reads a
 * measure-once flag and an optional trigger name from the extras. Start measures at once if the
 * process is already in the foreground, then registers an activity listener so every resumed
 * activity starts another measurement; stop unregisters that listener. A success callback sets
 * measured, which together with measureOnce blocks later attempts.
 */
package com.ixdatra.adapters.teragence

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.teragence.client.TgSdkLocationTrigger
import com.teragence.client.TgSdkMeasurementManager
import com.ixdatra.IxdatraLog
import com.ixdatra.lifecycle.ActivityLifecycle
import com.ixdatra.lifecycle.ProcessLifecycle
import com.ixdatra.models.Extras
import com.ixdatra.partners.ConsentPartnerAdapter

class TeragenceAdapter : ConsentPartnerAdapter(
    id = "teragence",
    name = "Teragence",
    version = "3.0.1.1756.1.2"
) {

    /**
     * Null before onInitialize; only true stops measuring after the first success.
     */
    private var measureOnce: Boolean? = null
    private var measured = false
    private var trigger: TgSdkLocationTrigger? = null

    override val consentConfig: TeragenceConsent = TeragenceConsent

    private val activityListener = object : ActivityLifecycle.Listener() {
        override fun onResume(activity: Activity) {
            executeMeasurement(context = activity)
        }
    }

    @Synchronized
    private fun executeMeasurement(context: Context): Boolean = try {
        // Throws once a measurement has succeeded and measureOnce is true; the catch turns that
        // into false, so no new measurement starts.
        require(!measured || measureOnce != true)
        // An absent or unrecognised trigger name falls back to CURRENT_LOCATION.
        val trigger = trigger ?: TgSdkLocationTrigger.CURRENT_LOCATION
        IxdatraLog.v("Teragence SDK is making a measurement with trigger: $trigger")

        val manager = TgSdkMeasurementManager(context.applicationContext)
        // The SDK receives the trigger's ordinal, so the order of the TgSdkLocationTrigger
        // constants matters.
        manager.executeMeasurement(
            trigger.ordinal,
            ::onMeasurementSuccess,
            ::onMeasurementError
        )
        true
    } catch (e: Throwable) {
        false
    }

    /**
     * valueOf is case-sensitive and throws on an unknown name, which becomes null here.
     */
    private fun getTrigger(value: String): TgSdkLocationTrigger? = try {
        TgSdkLocationTrigger.valueOf(value)
    } catch (_: Throwable) {
        null
    }

    @VisibleForTesting
    internal fun onMeasurementError(error: Exception) {
        IxdatraLog.v("Teragence SDK failed to make a measurement", error)
    }

    @VisibleForTesting
    @Synchronized
    internal fun onMeasurementSuccess(data: String) {
        measured = true
        IxdatraLog.v("Teragence SDK made a measurement: $data")
    }

    override suspend fun onInitialize(context: Context, extras: Extras) {
        measureOnce = extras.getBoolean(EXTRA_MEASURE_ONCE)

        val value = extras.getString(EXTRA_TRIGGER)
        trigger = value?.let { getTrigger(value = it) }
    }

    override suspend fun onStart(context: Context) {
        // Measure right away if the app is already in the foreground.
        if (ProcessLifecycle.isForeground) executeMeasurement(context = context)

        // Add the listener for every foreground task
        ActivityLifecycle.addListener(listener = activityListener)
    }

    override suspend fun onStop(context: Context) {
        ActivityLifecycle.removeListener(listener = activityListener)
    }

    companion object {
        private const val EXTRA_MEASURE_ONCE = "measureOnce"
        private const val EXTRA_TRIGGER = "trigger"
    }
}
