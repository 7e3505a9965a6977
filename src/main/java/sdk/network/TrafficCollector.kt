package sdk.network

/**
 * The device's traffic counters. TrafficStats keeps them and CollectionManager reads them when a
 * snapshot is asked for, so starting this collector registers nothing.
 */
object TrafficCollector : BaseCollector() {
    override suspend fun collect(): CollectResult = CollectResult.STARTED
}
