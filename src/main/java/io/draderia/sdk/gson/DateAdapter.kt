/*
 * Gson adapter that writes a Date as text with milliseconds and a colon in the zone offset, and
 * parses such text back. SimpleDateFormat's Z pattern has no colon in the offset, so each
 * direction rewrites the last characters of the string around one shared formatter.
 */
package io.draderia.sdk.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateAdapter : JsonSerializer<Date>, JsonDeserializer<Date> {
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Date? {
        // Remove ':' from timezone part, for instance +02:00 => +0200
        var value = json.asString ?: return null

        // Strings of 6 characters or fewer are left alone. A value that already ends without the
        // colon, such as +0200, has a digit third from the end, so it passes through unchanged.
        if (value.length > 6 && value[value.length - 3] == ':') {
            value = value.substring(0, value.length - 3) + value.substring(value.length - 2)
        }

        // One SimpleDateFormat instance is shared by all calls on this adapter and is not
        // thread-safe, so parse and format lock on it.
        return synchronized(dateFormat) { dateFormat.parse(value) }
    }

    override fun serialize(
        src: Date,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // Insert ':' into timezone part
        var formatted = synchronized(dateFormat) { dateFormat.format(src) }
        // Splits the text before its last two characters, so an offset of +0200 becomes +02:00.
        formatted = "${formatted.substring(0, formatted.length - 2)}:${formatted.substring(formatted.length - 2)}"
        return JsonPrimitive(formatted)
    }
}
