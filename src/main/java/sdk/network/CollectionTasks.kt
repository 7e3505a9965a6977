package sdk.network

import sdk.network.repository.collectors.location.LocationCollector
import sdk.network.repository.collectors.mobile.MobileCollector

/** Starts, once the SDK's collectors are in place, those that CollectionManager's list leaves out. */
class StartupCollectionTask(
    private val permissionCollector: PermissionCollector,
    private val usageCollector: UsageCollector,
) {
    suspend fun execute() {
        permissionCollector.collect()
        usageCollector.collect()
    }
}

/**
 * Follows a permission change: the collectors that need [permission] start again when it is
 * granted and stop when it is taken away.
 */
class PermissionUpdateTask(
    private val mobileCollector: MobileCollector,
    private val locationCollector: LocationCollector,
    private val voiceCallCollector: VoiceCallCollector,
    private val permission: Permission,
    private val granted: Boolean,
) {
    suspend fun execute() {
        val collectors = when (permission) {
            Permission.FINE_LOCATION -> listOf(locationCollector, mobileCollector)
            Permission.READ_PHONE_STATE -> listOf(mobileCollector, voiceCallCollector)
        }
        collectors.forEach { if (granted) it.reset() else it.onStop() }
    }
}
