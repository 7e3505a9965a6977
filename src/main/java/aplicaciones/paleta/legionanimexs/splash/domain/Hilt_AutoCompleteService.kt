package aplicaciones.paleta.legionanimexs.splash.domain

import android.app.Service
import androidx.annotation.CallSuper

import aplicaciones.paleta.legionanimexs.MyApplication_HiltComponents

import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

/**
 * Base of AutoCompleteService, as Hilt's bytecode transform would make it: the service's fields
 * are injected in onCreate, before the subclass body runs.
 */
abstract class Hilt_AutoCompleteService : Service(), GeneratedComponentManagerHolder {
    @Volatile
    private var componentManager: ServiceComponentManager? = null

    private val componentManagerLock = Any()

    private var injected = false

    @CallSuper
    override fun onCreate() {
        inject()
        super.onCreate()
    }

    override fun componentManager(): ServiceComponentManager {
        componentManager?.let { return it }
        synchronized(componentManagerLock) {
            return componentManager ?: createComponentManager().also { componentManager = it }
        }
    }

    protected open fun createComponentManager(): ServiceComponentManager = ServiceComponentManager(this)

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    protected open fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as MyApplication_HiltComponents.ServiceC)
                .injectAutoCompleteService(UnsafeCasts.unsafeCast(this))
        }
    }
}
