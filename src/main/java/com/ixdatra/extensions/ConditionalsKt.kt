/*
 * Conditional helpers that run a block only on true, or throw only on false.
 */
package com.ixdatra.extensions

fun <T> onlyIf(condition: Boolean, block: () -> T?): T? {
    return if (condition) block.invoke() else null
}

/**
 * Null passes without throwing.
 */
fun requireNotFalse(value: Boolean?, lazyMessage: () -> String = { "Required value was null." }) {
    if (value == false) {
        throw IllegalArgumentException(lazyMessage.invoke())
    }
}
