/*
 * Holds one-off job settings: worker class, start delay in milliseconds, tag.
 */
package sdk.network.data.jobScheduler.implementation

import androidx.annotation.Keep

@Keep
class OneTimeWorkRequest(
    val workerClass: Class<out Worker>,
    val delayMillis: Long = 0L,
    val tag: String? = ""
)
