package io.draderia.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import io.draderia.sdk.identifier.IdentifierManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The SDK's entry point: initialised with the app's context, it fetches the device's advertising
 * identifier and keeps it, with whether collection is started, in its own preferences.
 */
@SuppressLint("StaticFieldLeak")
object Draderia {
    private const val PREFERENCES = "draderia"
    private const val KEY_IDENTIFIER = "identifier"
    private const val KEY_STARTED = "started"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = GsonBuilder().create()
    private var context: Context? = null

    @Volatile var isStarted = false
        private set

    private val preferences: SharedPreferences?
        get() = context?.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /** Fetches and keeps the identifier in the background; [callback] tells whether that worked. */
    fun initialize(context: Context, callback: (Boolean) -> Unit) {
        this.context = context.applicationContext
        scope.launch {
            val success = runCatching {
                val identifier = IdentifierManager.fetch(context.applicationContext)
                preferences?.edit()?.putString(KEY_IDENTIFIER, identifier?.let(gson::toJson))?.apply()
            }.onFailure { DraderiaLog.e("Draderia could not be initialized", it) }.isSuccess
            callback(success)
        }
    }

    fun start() {
        isStarted = true
        preferences?.edit()?.putBoolean(KEY_STARTED, true)?.apply()
        DraderiaLog.i("Draderia started")
    }

    fun stop() {
        isStarted = false
        preferences?.edit()?.putBoolean(KEY_STARTED, false)?.apply()
        DraderiaLog.i("Draderia stopped")
    }

    /** Forgets what the SDK keeps of the user. */
    fun clearData() {
        preferences?.edit()?.clear()?.apply()
        DraderiaLog.i("Draderia data cleared")
    }
}
