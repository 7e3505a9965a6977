package sdk.network.data.jobScheduler.implementation

import android.content.Context

/** A job WorkerService runs: made from its class with the application's context, [doWork] does it. */
abstract class Worker(protected val context: Context) {

    abstract suspend fun doWork(): Result

    sealed class Result {
        object Success : Result()
        object Failure : Result()
    }
}
