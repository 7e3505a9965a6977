/*
 * Schedules worker classes as Android JobScheduler jobs that WorkerService runs, and checks
 * whether the app can get the boot broadcast. Each enqueue call packs the worker class name, a
 * periodic flag and the tag into a PersistableBundle. It derives the job id from the tag, kind and
 * class name, then hands a JobInfo to the system. WorkerService reads back the same extra keys, so
 * the key strings must match on both sides.
 */
package sdk.network.data.jobScheduler.implementation

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.PersistableBundle

import androidx.annotation.Keep

import sdk.network.platform.receivers.BootCompletedReceiver

@Keep
object WorkManagerLite {

    private val TAG = WorkManagerLite::class.java.simpleName

    /**
     * Asks the package manager whether the app itself holds RECEIVE_BOOT_COMPLETED, which
     * JobScheduler requires for persisted jobs.
     */
    private fun hasBootPermission(context: Context): Boolean {
        val status = context.packageManager.checkPermission(
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
            context.packageName
        )
        return status == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only an explicit disabled state fails this check; the default state, which follows the
     * manifest, counts as enabled.
     */
    private fun isBootReceiverEnabled(context: Context): Boolean {
        val receiver = ComponentName(context, BootCompletedReceiver::class.java)
        val state = context.packageManager.getComponentEnabledSetting(receiver)
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
    }

    /**
     * Any set FLAG_EXTERNAL_STORAGE bit means the app lives on external storage, and the check
     * fails.
     */
    private fun isInstalledOnInternalStorage(context: Context): Boolean {
        val flags = context.packageManager.getApplicationInfo(context.packageName, 0).flags
        return (flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0
    }

    /**
     * Checks if the app can receive the [Intent.ACTION_BOOT_COMPLETED] broadcast.
     * This requires ALL of:
     *  - RECEIVE_BOOT_COMPLETED permission
     *  - BootCompletedReceiver not disabled in manifest
     *  - App not installed on external storage
     */
    fun canReceiveBoot(context: Context): Boolean {
        return hasBootPermission(context) &&
                isBootReceiverEnabled(context) &&
                isInstalledOnInternalStorage(context)
    }

    /**
     * Enqueue a periodic worker. Persisted by default — it will survive reboots
     * if the required [canReceiveBoot] conditions are met.
     */
    @SuppressLint("MissingPermission")
    fun enqueue(request: PeriodicWorkRequest, context: Context) {
        canReceiveBoot(context)
        // A null tag becomes the string "null", so it still yields a usable id and extra.
        val tag = request.tag.toString()
        val component = ComponentName(context, WorkerService::class.java)
        val jobScheduler = context.getSystemService(JobScheduler::class.java)

        val extras = PersistableBundle().apply {
            putString("worker_class", request.workerClass.name)
            putBoolean("periodic", true)
            putString("job_tag", tag)
        }

        // The id is the hash of tag, kind and class name; for example, tag "sync" and class a.B
        // give "sync_periodic_a.B".hashCode(). Scheduling the same id again replaces the earlier
        // job instead of adding a second one.
        val jobInfo = JobInfo.Builder((tag + "_periodic_" + request.workerClass.name).hashCode(), component)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPersisted(true)   // survive reboots
            .setPeriodic(request.repeatIntervalMillis, request.flexMillis)
            .setExtras(extras)
            .build()

        jobScheduler.schedule(jobInfo)
    }

    fun enqueueOneTime(request: OneTimeWorkRequest, context: Context) {
        val tag = request.tag.toString()
        val component = ComponentName(context, WorkerService::class.java)
        val jobScheduler = context.getSystemService(JobScheduler::class.java)

        val extras = PersistableBundle().apply {
            putString("worker_class", request.workerClass.name)
            putBoolean("periodic", false)
            putString("job_tag", tag)
        }

        // The "_oneTime_" infix keeps this id apart from a periodic job with the same tag and
        // class.
        val builder = JobInfo.Builder((tag + "_oneTime_" + request.workerClass.name).hashCode(), component)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPersisted(false)

        // With a delay of 5000, the job may start from 5000 ms and must run by 6000 ms. With zero
        // or a negative delay, no timing limits are set, and the job runs once any network is
        // there.
        if (request.delayMillis > 0) {
            builder.setMinimumLatency(request.delayMillis)
            builder.setOverrideDeadline(request.delayMillis + 1_000)
        }

        jobScheduler.schedule(builder.setExtras(extras).build())
    }

    fun stopAll(context: Context) {
        val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancels every job this app has scheduled, not only the ones enqueued here.
        jobScheduler.cancelAll()
    }
}
