/*
 * Logs SDK messages to Android logcat under one fixed tag, with plain-string and lambda variants
 * for each of five priorities. Every variant ends in the private println, which checks the
 * configured level first and then the system's per-tag setting. Only if either allows the priority
 * does it build the message and append any throwable's stack trace.
 */
package io.draderia.sdk

import android.util.Log

object DraderiaLog {

    // A lazy message is only computed when DraderiaLog is configured to output logs
    // with a level <= the message priority,
    // or when the system reports that it can output logs with that priority.
    enum class Level(val priority: Int) {
        DEBUG(Log.DEBUG),
        ERROR(Log.ERROR),
        INFO(Log.INFO),
        WARN(Log.WARN),
    }

    private const val TAG = "Draderia"

    @JvmStatic
    var level = Level.INFO

    private fun isLoggable(priority: Int): Boolean = Log.isLoggable(TAG, priority)

    private fun println(priority: Int, t: Throwable?, lazyMessage: () -> String) {
        // Example: with level INFO (4), a d call (DEBUG, 3) gives 4 <= 3, which is false, so
        // output then depends on Log.isLoggable for the tag.
        if (level.priority <= priority || isLoggable(priority)) {
            // A lambda that throws drops the whole message here instead of passing the exception
            // to the caller.
            val message = runCatching(lazyMessage).getOrNull() ?: return
            val finalMessage = t?.run { "$message\n${Log.getStackTraceString(t)}" } ?: message
            Log.println(priority, TAG, finalMessage)
        }
    }

    fun v(message: String, t: Throwable? = null) {
        v(t) { message }
    }

    fun d(message: String, t: Throwable? = null) {
        d(t) { message }
    }

    fun i(message: String, t: Throwable? = null) {
        i(t) { message }
    }

    fun w(message: String, t: Throwable? = null) {
        w(t) { message }
    }

    fun e(message: String, t: Throwable? = null) {
        e(t) { message }
    }

    fun v(t: Throwable? = null, lazyMessage: () -> String) {
        println(Log.VERBOSE, t, lazyMessage)
    }

    fun d(t: Throwable? = null, lazyMessage: () -> String) {
        println(Log.DEBUG, t, lazyMessage)
    }

    fun i(t: Throwable? = null, lazyMessage: () -> String) {
        println(Log.INFO, t, lazyMessage)
    }

    fun w(t: Throwable? = null, lazyMessage: () -> String) {
        println(Log.WARN, t, lazyMessage)
    }

    fun e(t: Throwable? = null, lazyMessage: () -> String) {
        println(Log.ERROR, t, lazyMessage)
    }
}
