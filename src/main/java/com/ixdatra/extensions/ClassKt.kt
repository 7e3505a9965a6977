/*
 * Reflection helpers that probe for a class by name or build one through its no-argument
 * constructor.
 */
package com.ixdatra.extensions

internal fun classExists(className: String): Boolean {
    return try {
        Class.forName(className)
        true
    } catch (ignore: Throwable) {
        false
    }
}

internal inline fun <reified T> Class<*>.instantiate(): T {
    return getDeclaredConstructor().newInstance() as T
}
