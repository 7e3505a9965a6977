/*
 * Models one measurement row and converts it for writing to a database. equals and hashCode
 * compare all four fields, so a stored copy with an id never equals the same measurement with a
 * null id.
 */
package sdk.network.data.local.db

import android.content.ContentValues

import androidx.annotation.Keep

import sdk.data.enums.MeasurementType

@Keep
open class Measurement(
    open val id: Long? = null,
    open val timestamp: Long,
    open val type: MeasurementType,
    open val data: String
) {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is Measurement -> false
            id != other.id -> false
            timestamp != other.timestamp -> false
            type != other.type -> false
            data != other.data -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + data.hashCode()
        return result
    }

    /**
     * Only three columns are put and id is left out. type is stored by its enum name, so renaming
     * a MeasurementType constant changes the value that gets written.
     */
    fun toContentValues(): ContentValues {
        return ContentValues().apply {
            put("timestamp", timestamp)
            put("measurement_type", type.name)
            put("measurement_value", data)
        }
    }

    override fun toString(): String {
        return "Measurement(id=$id, timestamp=$timestamp, type=$type, data='$data')"
    }
}
