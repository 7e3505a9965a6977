/*
 * Gson adapter that stores a Date as its epoch milliseconds number and reads it back the same way,
 * so a round trip keeps the exact instant.
 */
package io.draderia.sdk.database.converters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.util.Date

internal class EpochDateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Date = Date(json.asLong)

    override fun serialize(
        src: Date,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement = JsonPrimitive(src.time)
}
