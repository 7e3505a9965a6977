package io.draderia.sdk

import android.content.Context
import com.google.gson.annotations.SerializedName
import io.draderia.sdk.identifier.IdentifierType

/** A device's advertising identifier, of the store that gave it. */
data class Identifier(
    @SerializedName("type") val type: IdentifierType,
    @SerializedName("id") val id: String,
    @SerializedName("limitAdTracking") val limitAdTracking: Boolean,
) {
    fun label(): String = type.name.lowercase()
}

/** Reads one store's advertising identifier; null when the device has none of that store. */
interface IdentifierProvider {
    suspend fun fetch(context: Context): Identifier?
}
