/*
 * Reports process-wide foreground and background changes, observed through ProcessLifecycleOwner,
 * to registered listeners. initialize stores the application context, queues
 * LifecycleTracker.onInitialized on Ixdatra.waitForInitialization and then adds the observer. On
 * each process start or stop, the stored context goes to LifecycleTracker before listeners are
 * notified.
 */
package com.ixdatra.lifecycle

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.ixdatra.Ixdatra
import com.ixdatra.atomic.AtomicFlag
import com.ixdatra.lifecycle.api.LifecycleTracker

@SuppressLint("StaticFieldLeak")
@Keep
internal object ProcessLifecycle {

  private val initialized = AtomicFlag()
  private val listeners = mutableSetOf<Listener>()
  /**
   * Holds the application context rather than the one passed in, so this object never retains an
   * Activity.
   */
  private var context: Context? = null

  private val lifecycle: Lifecycle
    get() = ProcessLifecycleOwner.get().lifecycle

  @JvmStatic
  @JvmOverloads
  fun addListener(listener: Listener, notifyImmediately: Boolean = false) {
    listeners += listener
    // With notifyImmediately, the new listener gets the current state at once rather than waiting
    // for the next change.
    if (!notifyImmediately) {
      return
    }

    if (isForeground) {
      listener.onForeground()
    } else {
      listener.onBackground()
    }
  }

  @JvmStatic
  fun removeListener(listener: Listener) {
    listeners -= listener
  }

  @JvmStatic
  val isForeground: Boolean
    get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

  private val lifecycleObserver = object : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
      context?.let(LifecycleTracker::trackContext)
      listeners.forEach { listener ->
        listener.onForeground()
      }
    }

    override fun onStop(owner: LifecycleOwner) {
      context?.let(LifecycleTracker::trackContext)
      listeners.forEach { listener ->
        listener.onBackground()
      }
    }
  }

  internal fun initialize(context: Context) {
    if (!initialized.set()) {
      return
    }
    this.context = context.applicationContext
    Ixdatra.waitForInitialization {
      LifecycleTracker.onInitialized(context)
    }
    // The lifecycle brings a new observer up to the current state, so onStart may run here at once
    // if the process is already in the foreground.
    lifecycle.addObserver(lifecycleObserver)
  }

  @Keep
  abstract class Listener {
    open fun onForeground() {
    }

    open fun onBackground() {
    }
  }
}
