/*
 * Builds Extras from pairs and reads typed nested maps.
 */
package com.ixdatra.extensions

import com.ixdatra.models.Extras

fun extrasOf(vararg pairs: Pair<String, Any?>): Extras {
    return Extras(mapOf(*pairs))
}

/**
 * Drops entries that are null or not a T: {a=1, b="x"} read as Int gives {a=1}.
 */
inline fun <reified T> Extras.getMapWithType(key: String): Map<String, T>? {
    val value = getMap<Any?>(key) ?: return null
    return value
        .mapValues { entry -> entry.value as? T }
        .filterValues { it != null }
        .mapValues { entry -> entry.value as T }
}
