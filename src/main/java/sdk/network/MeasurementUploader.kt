package sdk.network

import sdk.network.data.remote.network.HiveApi

/** Sends the kept measurements to the SDK's server, oldest first, a chunk at a time. */
internal class MeasurementUploader(private val database: DatabaseHelper) {

    /**
     * Uploads every kept measurement, deleting each chunk once the server took it; false when it
     * refused one, which stays for the next upload. The key the SDK encrypted its chunks with is
     * not in the tree: a chunk goes as the JSON of its rows.
     */
    suspend fun upload(): Boolean {
        while (true) {
            val rows = database.measurements(CHUNK_SIZE)
            if (rows.isEmpty()) return true
            if (HiveApi.uploadEncryptedChunk(JsonCodec.encode(rows).toByteArray()).isFailure) return false
            database.delete(rows.mapNotNull { it.id })
        }
    }

    private companion object {
        const val CHUNK_SIZE = 100
    }
}
