package sdk.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The SDK's JSON, through Moshi with its Kotlin adapters: the models' constructor defaults fill
 * what a reply leaves out, and a subclass that overrides its parent's properties (the background
 * speed-test configuration) has each of them once.
 */
internal object JsonCodec {
    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    /** A list goes as a JSON array, each element by its own class. */
    fun encode(value: Any): String =
        moshi.adapter<Any>(if (value is List<*>) List::class.java else value.javaClass).toJson(value)

    fun <T> decode(json: String, type: Class<T>): T =
        moshi.adapter(type).fromJson(json) ?: throw IllegalArgumentException("No ${type.simpleName} in $json")
}
