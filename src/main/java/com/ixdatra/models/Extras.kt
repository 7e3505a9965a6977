package com.ixdatra.models

/** Settings handed to a partner adapter, by key. A value of another type reads as null. */
class Extras(private val values: Map<String, Any?>) {

    fun getString(key: String): String? = values[key] as? String

    fun getBoolean(key: String): Boolean? = values[key] as? Boolean

    @Suppress("UNCHECKED_CAST")
    fun <T> getMap(key: String): Map<String, T>? = (values[key] as? Map<*, *>)
        ?.filterKeys { it is String } as? Map<String, T>
}
