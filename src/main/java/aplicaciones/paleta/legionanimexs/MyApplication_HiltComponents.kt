/*
 * Declares the component types of the app's dependency graph and the entry points that link them.
 * Hilt_MyApplication builds SingletonC first, and its builder entry points yield ActivityRetainedC
 * for MainActivity and ServiceC for AutoCompleteService. ActivityRetainedC in turn builds
 * ActivityC, whose factory entry points supply the activity's view-model factory, and
 * HiltViewModelFactory reaches the view-model factories through a ViewModelC. Each builder that
 * receives a framework type casts it to the app's single concrete subclass before delegating, and
 * the fragment and view builders refuse to build.
 */
package aplicaciones.paleta.legionanimexs

import android.app.Activity
import android.app.Service
import android.view.View
import androidx.fragment.app.Fragment

import aplicaciones.paleta.legionanimexs.splash.domain.AutoCompleteService
import aplicaciones.paleta.legionanimexs.splash.domain.Hilt_AutoCompleteService

import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.components.ViewWithFragmentComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.components.SingletonComponent
import dagger.hilt.internal.GeneratedComponent

/**
 * The component types of the app's graph, one per Hilt lifetime. DaggerMyApplication_HiltComponents_SingletonC
 * holds their implementations; the Hilt_* base classes reach them through the component managers,
 * which look them up by the entry-point interfaces each one implements here.
 */
class MyApplication_HiltComponents private constructor() {

    /**
     * Process-wide component. It injects MyApplication and builds the retained and service
     * components.
     */
    abstract class SingletonC : SingletonComponent,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        GeneratedComponent {
        /**
         * Hilt_MyApplication.hiltInternalInject calls this at most once, guarded by its injected
         * flag, from onCreate before Application.onCreate runs.
         */
        abstract fun injectMyApplication(myApplication: MyApplication)
    }

    /**
     * ActivityComponentManager gets an ActivityC builder through
     * ActivityComponentBuilderEntryPoint, and the retained-lifecycle entry point exposes this
     * component's lifecycle to Hilt's managers.
     */
    abstract class ActivityRetainedC : ActivityRetainedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
        GeneratedComponent {
        interface Builder : ActivityRetainedComponentBuilder
    }

    /**
     * MainActivity has no injected fields, so its injection does nothing; its view models come
     * through the factory entry points.
     */
    abstract class ActivityC : ActivityComponent,
        DefaultViewModelFactories.ActivityEntryPoint,
        HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        GeneratedComponent {
        /**
         * Hilt_MainActivity.inject casts its generated component to ActivityC and calls this at
         * most once, when the activity first gets a context.
         */
        open fun injectMainActivity(mainActivity: MainActivity) {}

        /**
         * The only activity of the app is MainActivity, so the builder takes its base class.
         */
        interface Builder : ActivityComponentBuilder {
            fun activity(activity: Hilt_MainActivity): ActivityComponentBuilder

            /**
             * The framework passes a plain Activity, so an activity that does not extend
             * Hilt_MainActivity fails here with ClassCastException instead of getting a component.
             */
            override fun activity(activity: Activity): ActivityComponentBuilder =
                activity(activity as Hilt_MainActivity)
        }
    }

    /**
     * HiltViewModelFactory reads the map of view-model factories through
     * ViewModelFactoriesEntryPoint on a ViewModelC built for the view model being created.
     */
    abstract class ViewModelC : ViewModelComponent,
        HiltViewModelFactory.ViewModelFactoriesEntryPoint,
        GeneratedComponent {
        interface Builder : ViewModelComponentBuilder {
            fun viewModelLifecycle(viewModelLifecycle: RetainedLifecycleImpl): ViewModelComponentBuilder

            /**
             * Same narrowing as the activity builder: a ViewModelLifecycle that is not a
             * RetainedLifecycleImpl throws ClassCastException.
             */
            override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder =
                viewModelLifecycle(viewModelLifecycle as RetainedLifecycleImpl)
        }
    }

    /**
     * The only service of the app is AutoCompleteService.
     */
    abstract class ServiceC : ServiceComponent, GeneratedComponent {
        /**
         * The builder for this component comes from SingletonC's
         * ServiceComponentBuilderEntryPoint.
         */
        abstract fun injectAutoCompleteService(autoCompleteService: AutoCompleteService)

        interface Builder : ServiceComponentBuilder {
            fun service(service: Hilt_AutoCompleteService): ServiceComponentBuilder

            // A Service that is not a Hilt_AutoCompleteService throws ClassCastException here.
            override fun service(service: Service): ServiceComponentBuilder =
                service(service as Hilt_AutoCompleteService)
        }
    }

    /**
     * The app has no Hilt fragments or views; these components are never built.
     */
    abstract class FragmentC : FragmentComponent, GeneratedComponent {
        interface Builder : FragmentComponentBuilder {
            /**
             * fragment() ignores its argument and returns the same builder, so the failure comes
             * only at build(), which throws UnsupportedOperationException; the ViewC and
             * ViewWithFragmentC builders behave the same way.
             */
            override fun fragment(fragment: Fragment): FragmentComponentBuilder = this
            override fun build(): FragmentComponent = throw UnsupportedOperationException()
        }
    }

    abstract class ViewC : ViewComponent, GeneratedComponent {
        interface Builder : ViewComponentBuilder {
            override fun view(view: View): ViewComponentBuilder = this
            override fun build(): ViewComponent = throw UnsupportedOperationException()
        }
    }

    abstract class ViewWithFragmentC : ViewWithFragmentComponent, GeneratedComponent {
        interface Builder : ViewWithFragmentComponentBuilder {
            override fun view(view: View): ViewWithFragmentComponentBuilder = this
            override fun build(): ViewWithFragmentComponent = throw UnsupportedOperationException()
        }
    }
}
