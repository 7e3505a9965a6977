/*
 * Lists the outcomes of a throughput test by which directions succeeded.
 */
package sdk.data.model.test

enum class ThroughputStatus {
    BOTH_SUCCESS,
    DOWNLOAD_ONLY,
    UPLOAD_ONLY,
    /**
     * A DNS failure has its own outcome, apart from FAILED.
     */
    DNS_FAILED,
    FAILED
}
