/*
 * Fetches and caches a user identifier by trying the Amazon, Google and Huawei providers in that
 * order and keeping the first one that yields a value. The mutex makes concurrent fetch calls
 * wait, so only one caller queries the providers at a time.
 */
package io.draderia.sdk.identifier

import android.content.Context

import io.draderia.sdk.AmazonIdentifierProvider
import io.draderia.sdk.GoogleIdentifierProvider
import io.draderia.sdk.HuaweiIdentifierProvider
import io.draderia.sdk.Identifier
import io.draderia.sdk.IdentifierProvider
import io.draderia.sdk.DraderiaLog

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object IdentifierManager {
    private val IMPLEMENTATIONS: List<IdentifierProvider> =
        listOf(
            AmazonIdentifierProvider.instance,
            GoogleIdentifierProvider.instance,
            HuaweiIdentifierProvider.instance,
        )

    private val mutex = Mutex()

    @Volatile
    var value: Identifier? = null
        private set

    suspend fun fetch(context: Context): Identifier? {
        mutex.withLock {
            val value = value

            if (value != null) {
                return value
            }

            // firstOrNull stops collecting after the first identifier, so later providers are not
            // asked. If none yields one, null is stored and the next call tries all of them again.
            return IdentifierFlow(IMPLEMENTATIONS.asFlow(), context).firstOrNull().also { identifier ->
                if (identifier != null) {
                    DraderiaLog.d("IdentifierManager: fetched user identifier (${identifier.label()})")
                }

                this.value = identifier
            }
        }
    }
}
