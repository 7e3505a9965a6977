package com.ixdatra.atomic

import java.util.concurrent.atomic.AtomicBoolean

/** A flag that is set once: [set] is true only for the call that set it. */
internal class AtomicFlag {
    private val value = AtomicBoolean(false)

    fun set(): Boolean = value.compareAndSet(false, true)
}
