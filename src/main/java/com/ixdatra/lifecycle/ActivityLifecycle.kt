/*
 * Registers one set of activity lifecycle callbacks on the application and passes each event,
 * except saving instance state, to LifecycleTracker and then to every registered listener. It also
 * keeps a weak reference to the activity most recently started or resumed, and clears it when that
 * activity stops. initialize accepts any Context, but registration goes through the Application
 * overload.
 */
package com.ixdatra.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.annotation.Keep

import com.ixdatra.atomic.AtomicFlag
import com.ixdatra.kotlin.WeakReferenceDelegate
import com.ixdatra.lifecycle.api.LifecycleTracker

@Keep
internal object ActivityLifecycle {

  private val initialized = AtomicFlag()
  /**
   * A set, so adding the same listener twice keeps one entry, and callbacks run in the order
   * listeners were added.
   */
  private val listeners = mutableSetOf<Listener>()

  @JvmStatic
  fun addListener(listener: Listener) {
    listeners += listener
  }

  @JvmStatic
  fun removeListener(listener: Listener) {
    listeners -= listener
  }

  // Most recently started or resumed activity, held weakly.
  @JvmStatic
  var current: Activity? by WeakReferenceDelegate()
    private set

  private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
      LifecycleTracker.trackActivity(activity)
      listeners.forEach { listener ->
        listener.onCreate(activity)
      }
    }

    override fun onActivityStarted(activity: Activity) {
      LifecycleTracker.trackActivity(activity)
      current = activity
      listeners.forEach { listener ->
        listener.onStart(activity)
      }
    }

    override fun onActivityResumed(activity: Activity) {
      LifecycleTracker.trackActivity(activity)
      current = activity
      listeners.forEach { listener ->
        listener.onResume(activity)
      }
    }

    override fun onActivityPaused(activity: Activity) {
      LifecycleTracker.trackActivity(activity)
      listeners.forEach { listener ->
        listener.onPause(activity)
      }
    }

    override fun onActivityStopped(activity: Activity) {
      LifecycleTracker.trackActivity(activity)
      // Clears only when the stopping activity is the one held: going from A to B, B starts before
      // A stops, so A's stop leaves B in place.
      if (current == activity) {
        current = null
      }
      listeners.forEach { listener ->
        listener.onStop(activity)
      }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
      LifecycleTracker.trackActivity(activity)
      listeners.forEach { listener ->
        listener.onDestroy(activity)
      }
    }
  }

  internal fun initialize(app: Application) {
    // When set() reports false, this returns, so repeated calls do not register the callbacks a
    // second time.
    if (!initialized.set()) {
      return
    }

    app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
  }

  internal fun initialize(context: Context) {
    // Seeds current from an Activity context before any start or resume callback arrives, without
    // replacing an activity already held.
    if (current == null && context is Activity) {
      current = context
    }
    // Throws ClassCastException if the application context is not an Application.
    initialize(context.applicationContext as Application)
  }

  @Keep
  abstract class Listener {
    open fun onCreate(activity: Activity?) {
    }

    open fun onStart(activity: Activity) {
    }

    open fun onResume(activity: Activity) {
    }

    open fun onPause(activity: Activity) {
    }

    open fun onStop(activity: Activity) {
    }

    open fun onDestroy(activity: Activity) {
    }
  }
}
