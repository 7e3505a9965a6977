package aplicaciones.paleta.legionanimexs

import android.app.Application
import androidx.annotation.CallSuper

import dagger.hilt.android.internal.managers.ApplicationComponentManager
import dagger.hilt.android.internal.managers.ComponentSupplier
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

import aplicaciones.paleta.legionanimexs.core.di.NetworkModule

/**
 * Base of MyApplication, as Hilt's bytecode transform would make it. It owns the singleton
 * component, builds it on first use, and injects the application in onCreate before the subclass
 * body runs.
 */
abstract class Hilt_MyApplication : Application(), GeneratedComponentManagerHolder {
    private var injected = false

    private val componentManager = ApplicationComponentManager(ComponentSupplier {
        DaggerMyApplication_HiltComponents_SingletonC.SingletonCImpl(
            ApplicationContextModule(this@Hilt_MyApplication), NetworkModule())
    })

    override fun componentManager(): ApplicationComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    @CallSuper
    override fun onCreate() {
        hiltInternalInject()
        super.onCreate()
    }

    protected open fun hiltInternalInject() {
        if (!injected) {
            injected = true
            (generatedComponent() as MyApplication_HiltComponents.SingletonC)
                .injectMyApplication(UnsafeCasts.unsafeCast(this))
        }
    }
}
