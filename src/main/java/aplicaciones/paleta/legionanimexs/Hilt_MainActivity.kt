package aplicaciones.paleta.legionanimexs

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModelProvider

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder
import dagger.hilt.internal.UnsafeCasts

/**
 * Base of MainActivity, as Hilt's bytecode transform would make it. The activity component is
 * built on first use from the retained component, and the default view-model factory goes through
 * Hilt, so `by viewModels()` and hiltViewModel() get their view models from the component.
 */
abstract class Hilt_MainActivity : ComponentActivity(), GeneratedComponentManagerHolder {
    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    @Volatile
    private var componentManager: ActivityComponentManager? = null

    private val componentManagerLock = Any()

    private var injected = false

    init {
        // Injection happens as soon as the activity has a context, before onCreate.
        addOnContextAvailableListener { inject() }
    }

    private fun initSavedStateHandleHolder() {
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager().savedStateHandleHolder
            savedStateHandleHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSavedStateHandleHolder()
    }

    override fun onDestroy() {
        super.onDestroy()
        savedStateHandleHolder?.clear()
    }

    override fun generatedComponent(): Any = componentManager().generatedComponent()

    protected open fun createComponentManager(): ActivityComponentManager = ActivityComponentManager(this)

    override fun componentManager(): ActivityComponentManager {
        componentManager?.let { return it }
        synchronized(componentManagerLock) {
            return componentManager ?: createComponentManager().also { componentManager = it }
        }
    }

    protected open fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as MyApplication_HiltComponents.ActivityC)
                .injectMainActivity(UnsafeCasts.unsafeCast(this))
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
