/*
 * Runs the jobs scheduled by WorkManagerLite: it reads the worker class name from the job extras,
 * builds that worker by reflection with the application context, and calls doWork on an IO
 * coroutine. The service's SupervisorJob parents every such coroutine, so one failed worker does
 * not cancel the others, while onStopJob and onDestroy cancel them all.
 */
package sdk.network.data.jobScheduler.implementation

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context

import androidx.annotation.Keep

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

@Keep
class WorkerService : JobService() {

    internal val TAG = WorkerService::class.java.simpleName

    private val serviceJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + serviceJob)

    override fun onNetworkChanged(params: JobParameters) {}

    /**
     * For jobs without extras or a class name, this returns false and nothing runs. Returning true
     * tells the system the work goes on in the coroutine, which must end with jobFinished.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        val extras = params?.extras ?: return false
        val workerClassName = extras.getString("worker_class") ?: return false
        val isPeriodic = extras.getBoolean("periodic", false)
        val jobTag = extras.getString("job_tag", "")
        scope.launch {
            try {
                val clazz = Class.forName(workerClassName)
                // Picks the first public constructor that takes a single parameter a Context can
                // be passed to, such as Context itself.
                val constructor = clazz.constructors.firstOrNull { ctor ->
                    ctor.parameterTypes.size == 1 &&
                            ctor.parameterTypes[0].isAssignableFrom(Context::class.java)
                } ?: throw NoSuchMethodException("No Context constructor for $workerClassName")

                val worker = constructor.newInstance(applicationContext) as Worker

                when (worker.doWork()) {
                    is Worker.Result.Success -> {
                    }

                    is Worker.Result.Failure -> {
                    }
                }

            } catch (e: Exception) {
                // Worker errors are swallowed; the job is finished below either way
            } finally {
                // Runs on success, failure and error alike; false asks the system not to
                // reschedule this run.
                jobFinished(params, false)
            }
        }
        return true
    }

    /**
     * Cancelling serviceJob's children stops the coroutines of every job running in this service,
     * not only this one.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        // Cancel all coroutines when job is stopped
        serviceJob.cancelChildren()
        return true // Reschedule job if stopped
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the parent job also stops scope from starting new coroutines.
        serviceJob.cancel()
    }
}
