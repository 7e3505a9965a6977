package sdk.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** What starting a collector came to. */
enum class CollectResult { NOT_STARTED, STARTED, MISSING_PERMISSIONS }

/**
 * A source of the SDK's samples: [collect] starts it (registering what it listens to), [onStop]
 * undoes that, [reset] does both, [stop] stops it in the background.
 */
abstract class BaseCollector {
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** What the last [collect] came to. */
    protected var reason = CollectResult.NOT_STARTED

    abstract suspend fun collect(): CollectResult

    open suspend fun onStop() {
    }

    open suspend fun reset() {
        onStop()
        collect()
    }

    fun stop() {
        scope.launch { onStop() }
    }
}
