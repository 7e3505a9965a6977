@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package aplicaciones.paleta.legionanimexs

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher

/**
 * Where the app's Compose effects run in tests that ask for it (AppTestBase.effectsOnMainThread),
 * as on a device, where they run on the main thread (AndroidUiDispatcher): work that resumes on
 * another thread (after a DataStore read, a network call) is handed to the main looper; on the main
 * thread it goes on at once, as with the test rule's own unconfined dispatcher. A TestDispatcher,
 * so the Compose test rule takes it, and its scheduler keeps the rule's virtual clock (delays).
 */
class MainThreadTestDispatcher : TestDispatcher() {

    override val scheduler = TestCoroutineScheduler()

    private val main = Handler(Looper.getMainLooper())

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = Looper.myLooper() != Looper.getMainLooper()

    /**
     * Queued in the scheduler, as StandardTestDispatcher queues it, and run from the main looper; the
     * rule's own runTest loop (main thread) also runs the queue when it waits at a test's end.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.registerEvent(this, 0, block, context) { false }
        main.post { scheduler.runCurrent() }
    }
}
