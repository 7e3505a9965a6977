package sdk.network

import java.util.UUID

/** The SDK's instance id: made once on this device and kept in the SDK's database. */
internal class IdentityManager(private val database: DatabaseHelper) {

    @Synchronized
    fun getId(): String = PreferenceHelper.getString(database, KEY)
        ?: UUID.randomUUID().toString().also { PreferenceHelper.putString(database, KEY, it) }

    private companion object {
        const val KEY = "instance_id"
    }
}
