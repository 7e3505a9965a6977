/*
 * Wraps a plain lambda as a CoroutineExceptionHandler that ignores the coroutine context.
 */
package com.ixdatra.extensions

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Swallows every exception it receives.
 */
val emptyErrorHandler = CoroutineErrorHandler {}

inline fun CoroutineErrorHandler(crossinline handler: (Throwable) -> Unit): CoroutineExceptionHandler {
    return CoroutineExceptionHandler { _, exception -> handler(exception) }
}
