package com.ixdatra

import android.content.Context
import com.google.gson.Gson
import com.ixdatra.consent.models.ConsentData
import com.ixdatra.consent.models.ConsentSource
import com.ixdatra.extensions.CoroutineErrorHandler
import com.ixdatra.extensions.application
import com.ixdatra.extensions.classExists
import com.ixdatra.extensions.extrasOf
import com.ixdatra.extensions.instantiate
import com.ixdatra.extensions.isMainProcess
import com.ixdatra.extensions.mapTry
import com.ixdatra.lifecycle.ActivityLifecycle
import com.ixdatra.lifecycle.ProcessLifecycle
import com.ixdatra.partners.ConsentPartnerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The data-sharing SDK: keeps the consent the app gives and, once started, hands it to each partner
 * adapter in the build, which starts, stops or clears its partner's SDK.
 */
object Ixdatra {

    /** The partner adapters; one whose class is not in the build is skipped. */
    private val ADAPTERS = listOf(
        "com.ixdatra.adapters.bradania.BradaniaAdapter",
        "com.ixdatra.adapters.draderia.DraderiaAdapter",
        "com.ixdatra.adapters.p3crowd.CrowdAdapter",
        "com.ixdatra.adapters.teragence.TeragenceAdapter",
    )

    private const val PREFERENCES = "ixdatra"
    private const val KEY_CONSENT = "consent"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineErrorHandler {
        IxdatraLog.v("Ixdatra task failed", it)
    })
    private val gson = Gson()
    private val pending = mutableListOf<() -> Unit>()

    @Volatile private var initialized = false
    @Volatile private var enabled = false
    @Volatile private var started = false

    /** The adapters whose partner SDK is in the build, made once on initialisation. */
    val partners: List<ConsentPartnerAdapter> by lazy {
        ADAPTERS.filter(::classExists).mapTry { Class.forName(it).instantiate<ConsentPartnerAdapter>() }
    }

    /**
     * Call from Application.onCreate, on the main thread. With [enabled] false no partner starts.
     * [onInitialized] runs once the SDK is ready for [Consent.set] and [start].
     */
    fun initialize(context: Context, apiKey: String, enabled: Boolean, onInitialized: () -> Unit) {
        if (!context.isMainProcess) return
        this.enabled = enabled
        ActivityLifecycle.initialize(context)
        ProcessLifecycle.initialize(context)
        IxdatraLog.v("Ixdatra initialized with ${partners.size} partners")
        val waiting = synchronized(pending) {
            initialized = true
            pending.toList().also { pending.clear() }
        }
        waiting.forEach { it() }
        onInitialized()
    }

    /** Runs [block] once the SDK is initialised: now if it already is. */
    fun waitForInitialization(block: () -> Unit) {
        synchronized(pending) {
            if (!initialized) {
                pending += block
                return
            }
        }
        block()
    }

    /** Hands the stored consent to every partner adapter, now and on each later change of it. */
    fun start(context: Context) {
        val app = context.application
        waitForInitialization {
            if (!enabled) return@waitForInitialization
            started = true
            update(app)
        }
    }

    private fun update(context: Context) {
        val consent = Consent.get(context)
        partners.forEach { adapter ->
            scope.launch {
                runCatching { adapter.update(context, consent, extrasOf()) }
                    .onFailure { IxdatraLog.v("${adapter.name} could not be updated", it) }
            }
        }
    }

    object Consent {
        /** The consent the app last gave, or null when it never gave one. */
        fun get(context: Context): ConsentData? {
            val json = preferences(context).getString(KEY_CONSENT, null) ?: return null
            return runCatching { gson.fromJson(json, ConsentData::class.java) }.getOrNull()
        }

        /** Keeps the app's choice; once started, the partners follow it. */
        fun set(context: Context, granted: Boolean) {
            val consent = ConsentData(granted = granted, source = ConsentSource.EXTERNAL)
            if (consent.isEqual(get(context))) return
            preferences(context).edit().putString(KEY_CONSENT, gson.toJson(consent)).apply()
            if (started) update(context.application)
        }

        private fun preferences(context: Context) =
            context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }
}
