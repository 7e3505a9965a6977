/*
 * Adds mapTry to collections, sequences and flows, mapping each element and dropping it when the
 * block throws or returns null.
 */
package com.ixdatra.extensions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

fun <T, R> Collection<T>.mapTry(block: (T) -> R): List<R> {
  return mapNotNull {
    try {
      block(it)
    } catch (e: Throwable) {
      // Becomes null so mapNotNull skips it.
      null
    }
  }
}

fun <T, R> Sequence<T>.mapTry(block: (T) -> R): Sequence<R> {
  return mapNotNull {
    try {
      block(it)
    } catch (e: Throwable) {
      null
    }
  }
}

fun <T, R> Flow<T>.mapTry(block: suspend (T) -> R): Flow<R> {
  return mapNotNull { value ->
    try {
      block(value)
    } catch (e: Throwable) {
      null
    }
  }
}
