/*
 * Builds and hands out the app's object graph in nested scopes. SingletonCImpl owns the app-wide
 * DataStore, the Realm, the preference stores and the two Retrofit factories.
 * ActivityRetainedCImpl and ActivityCImpl sit below it, ViewModelCImpl builds one of 31 view
 * models on request, and ServiceCImpl fills the fields of the autocomplete service. Each builder
 * takes its parent components, checks its required input and returns the child component.
 * Singleton values are cached once through DoubleCheck-wrapped SwitchingProviders picked by
 * integer id, while everything made by ViewModelCImpl and by the Retrofit helpers is rebuilt on
 * every call.
 */
package aplicaciones.paleta.legionanimexs

import android.app.Activity
import android.app.Service
import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import aplicaciones.paleta.legionanimexs.awards.data.AwardsApiInterface
import aplicaciones.paleta.legionanimexs.awards.data.AwardsRepository
import aplicaciones.paleta.legionanimexs.awards.data.network.AwardsApiService
import aplicaciones.paleta.legionanimexs.awards.domain.AwardsUseCase
import aplicaciones.paleta.legionanimexs.awards.ui.viewmodel.AwardViewModel
import aplicaciones.paleta.legionanimexs.calendar.data.CalendarApiInterface
import aplicaciones.paleta.legionanimexs.calendar.data.CalendarRepository
import aplicaciones.paleta.legionanimexs.calendar.data.network.CalendarApiService
import aplicaciones.paleta.legionanimexs.calendar.domain.CalendarUseCase
import aplicaciones.paleta.legionanimexs.calendar.ui.CalendarViewModel
import aplicaciones.paleta.legionanimexs.chat.ChatViewModel
import aplicaciones.paleta.legionanimexs.chromecast.ChromecastViewModel
import aplicaciones.paleta.legionanimexs.contactus.data.SuggestionRepository
import aplicaciones.paleta.legionanimexs.contactus.data.SuggestionsApiInterface
import aplicaciones.paleta.legionanimexs.contactus.data.network.response.SuggestionsApiService
import aplicaciones.paleta.legionanimexs.contactus.domain.ContactUsUseCase
import aplicaciones.paleta.legionanimexs.contactus.ui.viewmodel.ContactUsViewModel
import aplicaciones.paleta.legionanimexs.core.data.preferences.AutoCompletePreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.DarkModeRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.DirectoriesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.EmissionsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.EpisodesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.FavoritesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.GamesPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.MusicPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.RecentsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.TipsPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.UserDeviceRepository
import aplicaciones.paleta.legionanimexs.core.data.preferences.VideoPlayersPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.WallpapersPreferences
import aplicaciones.paleta.legionanimexs.core.di.AddedInterceptor
import aplicaciones.paleta.legionanimexs.core.di.CustomDnsResolver
import aplicaciones.paleta.legionanimexs.core.di.NetworkModule
import aplicaciones.paleta.legionanimexs.core.di.RealmModule_ProvideRealmConfigurationFactory
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.NotificationsRepository
import aplicaciones.paleta.legionanimexs.core.network.ApiKeyInterceptor
import aplicaciones.paleta.legionanimexs.core.network.HeaderInterceptor
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutomaticSeenDialogViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.DarkModeViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.TipsViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UDownloads
import aplicaciones.paleta.legionanimexs.core.utils.UImages
import aplicaciones.paleta.legionanimexs.core.utils.UResourceProvider
import aplicaciones.paleta.legionanimexs.core.utils.UTheme
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.core.utils.UTokens
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.core.utils.Utils
import aplicaciones.paleta.legionanimexs.directory.data.DirectoryRepository
import aplicaciones.paleta.legionanimexs.directory.data.network.DirectoryApiInterface
import aplicaciones.paleta.legionanimexs.directory.data.network.response.DirectoryApiService
import aplicaciones.paleta.legionanimexs.directory.domain.DirectoryUseCase
import aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel
import aplicaciones.paleta.legionanimexs.emission.data.EmissionApiService
import aplicaciones.paleta.legionanimexs.emission.data.EmissionRepository
import aplicaciones.paleta.legionanimexs.emission.data.network.EmissionApiInterface
import aplicaciones.paleta.legionanimexs.emission.domain.EmissionUseCase
import aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel
import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesApiInterface
import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesRepository
import aplicaciones.paleta.legionanimexs.favorites.data.network.response.FavoritesApiService
import aplicaciones.paleta.legionanimexs.favorites.domain.FavoriteUseCase
import aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel
import aplicaciones.paleta.legionanimexs.gratitude.data.GratitudeApiInterface
import aplicaciones.paleta.legionanimexs.gratitude.data.GratitudeRepository
import aplicaciones.paleta.legionanimexs.gratitude.data.network.response.GratitudeApiService
import aplicaciones.paleta.legionanimexs.gratitude.domain.GratitudeUseCase
import aplicaciones.paleta.legionanimexs.gratitude.ui.viewmodel.GratitudeViewModel
import aplicaciones.paleta.legionanimexs.hangman.data.HangManRepository
import aplicaciones.paleta.legionanimexs.hangman.data.network.HangManApiInterface
import aplicaciones.paleta.legionanimexs.hangman.data.network.response.HangManApiService
import aplicaciones.paleta.legionanimexs.hangman.domain.HangManUseCase
import aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel
import aplicaciones.paleta.legionanimexs.jigsaw.data.JigsawApiInterface
import aplicaciones.paleta.legionanimexs.jigsaw.data.JigsawRepository
import aplicaciones.paleta.legionanimexs.jigsaw.data.network.JigsawApiService
import aplicaciones.paleta.legionanimexs.jigsaw.domain.JigsawUseCase
import aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel.JigsawViewModel
import aplicaciones.paleta.legionanimexs.login.data.DashBoardLoginApiInterface
import aplicaciones.paleta.legionanimexs.login.data.LoginApiInterface
import aplicaciones.paleta.legionanimexs.login.data.LoginRepository
import aplicaciones.paleta.legionanimexs.login.data.network.response.LoginApiService
import aplicaciones.paleta.legionanimexs.login.domain.LoginUseCase
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel
import aplicaciones.paleta.legionanimexs.music.data.MusicRepository
import aplicaciones.paleta.legionanimexs.music.data.network.MusicApiInterface
import aplicaciones.paleta.legionanimexs.music.data.network.response.MusicApiService
import aplicaciones.paleta.legionanimexs.music.domain.LyricsUseCase
import aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel
import aplicaciones.paleta.legionanimexs.myvideos.ui.MyVideosViewModel
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel
import aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel
import aplicaciones.paleta.legionanimexs.news.NewsViewModel
import aplicaciones.paleta.legionanimexs.notifications.data.NotificationCenterRepository
import aplicaciones.paleta.legionanimexs.notifications.data.network.NotificationsApiInterface
import aplicaciones.paleta.legionanimexs.notifications.data.network.response.NotificationsApiService
import aplicaciones.paleta.legionanimexs.notifications.domain.NotificationUseCase
import aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels.NotificationViewModel
import aplicaciones.paleta.legionanimexs.prowebviews.data.ProvidersApiInterface
import aplicaciones.paleta.legionanimexs.prowebviews.data.ProvidersApiService
import aplicaciones.paleta.legionanimexs.prowebviews.data.ProvidersRepository
import aplicaciones.paleta.legionanimexs.prowebviews.domain.ProvidersUseCase
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel
import aplicaciones.paleta.legionanimexs.recents.data.RecentRepository
import aplicaciones.paleta.legionanimexs.recents.data.network.RecentsApiInterface
import aplicaciones.paleta.legionanimexs.recents.data.network.response.RecentsApiService
import aplicaciones.paleta.legionanimexs.recents.domain.RecentUseCase
import aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel
import aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel
import aplicaciones.paleta.legionanimexs.settings.data.SettingsApiInterface
import aplicaciones.paleta.legionanimexs.settings.data.SettingsApiService
import aplicaciones.paleta.legionanimexs.settings.data.SettingsRepository
import aplicaciones.paleta.legionanimexs.settings.domain.SettingsUseCase
import aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel
import aplicaciones.paleta.legionanimexs.splash.data.AdviceRepository
import aplicaciones.paleta.legionanimexs.splash.data.AutoCompleteRepository
import aplicaciones.paleta.legionanimexs.splash.data.network.AdviceApiInterface
import aplicaciones.paleta.legionanimexs.splash.data.network.AutoCompleteApiInterface
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AdviceApiService
import aplicaciones.paleta.legionanimexs.splash.data.network.response.AutoCompleteApiService
import aplicaciones.paleta.legionanimexs.splash.domain.AdviceUseCase
import aplicaciones.paleta.legionanimexs.splash.domain.AutoCompleteService
import aplicaciones.paleta.legionanimexs.splash.domain.AutoCompleteUseCase
import aplicaciones.paleta.legionanimexs.splash.domain.Hilt_AutoCompleteService
import aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel
import aplicaciones.paleta.legionanimexs.synopsis.data.EpisodesApiInterface
import aplicaciones.paleta.legionanimexs.synopsis.data.EpisodesRepository
import aplicaciones.paleta.legionanimexs.synopsis.data.JikanApiInterface
import aplicaciones.paleta.legionanimexs.synopsis.data.network.response.EpisodesApiService
import aplicaciones.paleta.legionanimexs.synopsis.domain.SynopsisUseCase
import aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel
import aplicaciones.paleta.legionanimexs.trivia.data.TriviaApiInterface
import aplicaciones.paleta.legionanimexs.trivia.data.TriviaRepository
import aplicaciones.paleta.legionanimexs.trivia.data.network.response.TriviaApiService
import aplicaciones.paleta.legionanimexs.trivia.domain.TriviaUseCase
import aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel
import aplicaciones.paleta.legionanimexs.videoplayers.data.EpisodeLinkRepository
import aplicaciones.paleta.legionanimexs.videoplayers.data.network.EpisodeLinksApiInterface
import aplicaciones.paleta.legionanimexs.videoplayers.data.network.response.EpisodeLinksApiService
import aplicaciones.paleta.legionanimexs.videoplayers.domain.EpisodeLinkUseCase
import aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels.VideoPlayersViewModel
import aplicaciones.paleta.legionanimexs.wallpapers.data.WallpapersApiInterface
import aplicaciones.paleta.legionanimexs.wallpapers.data.WallpapersRepository
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.WallpapersApiService
import aplicaciones.paleta.legionanimexs.wallpapers.domain.WallpaperUseCase
import aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel

import com.google.android.gms.cast.framework.CastContext
import com.google.common.collect.ImmutableMap

import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.Contexts
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DaggerGenerated
import dagger.internal.DoubleCheck
import dagger.internal.LazyClassKeyMap
import dagger.internal.Preconditions
import dagger.internal.Provider

import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Groups the component classes as nested types and keeps no state of its own. All shared state
 * lives in the SingletonCImpl instance, and every nested component keeps a reference to it.
 */
@DaggerGenerated
class DaggerMyApplication_HiltComponents_SingletonC {
    /**
     * Holds a nullable NetworkModule, whereas SingletonCImpl requires a non-null module in its
     * constructor.
     */
    class Builder {
        var networkModule: NetworkModule? = null
    }

    /**
     * This builder and the two after it declare no members, and the matching Impl classes further
     * down are empty as well. Fragment, view and view-with-fragment scopes therefore add no
     * injection methods or providers in this graph.
     */
    class ViewWithFragmentCBuilder : MyApplication_HiltComponents.ViewWithFragmentC.Builder

    class FragmentCBuilder : MyApplication_HiltComponents.FragmentC.Builder

    class ViewCBuilder : MyApplication_HiltComponents.ViewC.Builder

    /**
     * Creates the service-scoped component for the autocomplete service. The service must be
     * passed to service() before build() is called.
     */
    class ServiceCBuilder(
        val singletonCImpl: SingletonCImpl
    ) : MyApplication_HiltComponents.ServiceC.Builder {
        /**
         * Stays null until service() is called. build() only checks that it is present.
         */
        var service: Hilt_AutoCompleteService? = null

        /**
         * Stores the service and returns the same builder so calls can be chained. A second call
         * replaces the earlier value.
         */
        override fun service(service: Hilt_AutoCompleteService): ServiceComponentBuilder {
            this.service = service
            return this
        }

        /**
         * checkBuilderRequirement throws IllegalStateException when service was never set, so a
         * missing call fails here rather than later. The component is built from the singleton
         * component alone, so ServiceCImpl can reach only app-wide state.
         */
        override fun build(): ServiceComponent {
            Preconditions.checkBuilderRequirement(service, Service::class.java)
            return ServiceCImpl(singletonCImpl)
        }
    }

    /**
     * Makes the activity-scoped component under a given retained component. View models created
     * from that activity therefore reach the same singleton and retained state.
     */
    class ActivityCBuilder(
        val singletonCImpl: SingletonCImpl,
        val activityRetainedCImpl: ActivityRetainedCImpl
    ) : MyApplication_HiltComponents.ActivityC.Builder {
        /**
         * Null until activity() is called. The parameter type limits it to Hilt_MainActivity.
         */
        var activity: Hilt_MainActivity? = null

        /**
         * Records the activity so that build() can check it is present, and returns this builder
         * for chaining.
         */
        override fun activity(activity: Hilt_MainActivity): ActivityComponentBuilder {
            this.activity = activity
            return this
        }

        /**
         * Throws if activity() was not called. The resulting ActivityCImpl keeps only the two
         * parent components, not the activity.
         */
        override fun build(): ActivityComponent {
            Preconditions.checkBuilderRequirement(activity, Activity::class.java)
            return ActivityCImpl(singletonCImpl, activityRetainedCImpl)
        }
    }

    /**
     * A new instance of this builder is created each time a view-model component is requested.
     * Both savedStateHandle and viewModelLifecycle must be set before build().
     */
    class ViewModelCBuilder(
        val singletonCImpl: SingletonCImpl,
        val activityRetainedCImpl: ActivityRetainedCImpl
    ) : MyApplication_HiltComponents.ViewModelC.Builder {
        /**
         * Both fields start null and are filled by the setters below. build() rejects either one
         * if it is still null.
         */
        var savedStateHandle: SavedStateHandle? = null

        var viewModelLifecycle: RetainedLifecycleImpl? = null

        /**
         * Stores the handle and returns this builder so the lifecycle setter can be chained after
         * it.
         */
        override fun savedStateHandle(savedStateHandle: SavedStateHandle): ViewModelComponentBuilder {
            this.savedStateHandle = savedStateHandle
            return this
        }

        /**
         * Accepts the concrete RetainedLifecycleImpl, but build() checks it under the
         * ViewModelLifecycle type, so the error message for a missing value names that interface.
         */
        override fun viewModelLifecycle(viewModelLifecycle: RetainedLifecycleImpl): ViewModelComponentBuilder {
            this.viewModelLifecycle = viewModelLifecycle
            return this
        }

        /**
         * The checks run in order, so a builder missing both values reports SavedStateHandle
         * first. ViewModelCImpl is then constructed from the parent components only.
         */
        override fun build(): ViewModelComponent {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle::class.java)
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle::class.java)
            return ViewModelCImpl(singletonCImpl, activityRetainedCImpl)
        }
    }

    /**
     * Creates the retained component that outlives configuration changes of an activity. It
     * requires a SavedStateHandleHolder before build().
     */
    class ActivityRetainedCBuilder(
        val singletonCImpl: SingletonCImpl
    ) : MyApplication_HiltComponents.ActivityRetainedC.Builder {
        /**
         * Null until savedStateHandleHolder() is called. It is checked for presence only.
         */
        var savedStateHandleHolder: SavedStateHandleHolder? = null

        /**
         * Stores the holder and returns this builder for chaining. Calling it again overwrites the
         * previous holder.
         */
        override
                fun savedStateHandleHolder(savedStateHandleHolder: SavedStateHandleHolder): ActivityRetainedComponentBuilder {
            this.savedStateHandleHolder = savedStateHandleHolder
            return this
        }

        /**
         * Throws IllegalStateException when the holder is missing. Otherwise it returns a new
         * ActivityRetainedCImpl bound to the singleton component.
         */
        override fun build(): ActivityRetainedComponent {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder::class.java)
            return ActivityRetainedCImpl(singletonCImpl)
        }
    }

    /**
     * This class and the next two have empty bodies, so these scopes rely entirely on the base
     * classes they extend.
     */
    class ViewWithFragmentCImpl : MyApplication_HiltComponents.ViewWithFragmentC()

    class FragmentCImpl : MyApplication_HiltComponents.FragmentC()

    class ViewCImpl : MyApplication_HiltComponents.ViewC()

    /**
     * Service-level component. Its only job is filling the two use-case fields of
     * AutoCompleteService.
     */
    class ServiceCImpl(
        val singletonCImpl: SingletonCImpl
    ) : MyApplication_HiltComponents.ServiceC() {
        /**
         * Assigns both use cases straight into the service's fields, so this must run before the
         * service reads them. The autocomplete chain uses apiRetrofit and the advice chain uses
         * customRetrofit, so each injection builds two separate Retrofit instances and HTTP
         * clients. Both repositories share the singleton AutoCompletePreferences.
         */
        override fun injectAutoCompleteService(autoCompleteService: AutoCompleteService) {
            autoCompleteService.autoCompleteUseCase =
                    AutoCompleteUseCase(AutoCompleteRepository(AutoCompleteApiService(singletonCImpl.apiRetrofit().create(AutoCompleteApiInterface::class.java), UWeb(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))),
                    singletonCImpl.autoCompletePreferencesProvider.get()))
            autoCompleteService.adviceUseCase =
                    AdviceUseCase(AdviceRepository(AdviceApiService(singletonCImpl.customRetrofit().create(AdviceApiInterface::class.java)),
                    singletonCImpl.autoCompletePreferencesProvider.get()))
        }
    }

    /**
     * Activity-level component that connects Hilt's view-model factory to the view-model component
     * builder.
     */
    class ActivityCImpl(
        val singletonCImpl: SingletonCImpl,
        val activityRetainedCImpl: ActivityRetainedCImpl
    ) : MyApplication_HiltComponents.ActivityC() {
        /**
         * Gives Hilt's default view-model factory the set of known keys together with a fresh
         * ViewModelCBuilder. The factory later uses that builder to create the ViewModelCImpl that
         * owns the actual providers.
         */
        override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
                DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), ViewModelCBuilder(singletonCImpl,
                activityRetainedCImpl))

        /**
         * Lists 31 fully qualified class names, one for each provider id from 0 to 30 in
         * ViewModelCImpl. LazyClassKeyMap lets callers look entries up by Class while the map
         * stores only the names. A view model missing from this list cannot be created through the
         * factory.
         */
        override
                fun getViewModelKeys(): Map<Class<*>, Boolean> {
            val builder = ImmutableMap.builderWithExpectedSize<String, Boolean>(31)
            // Entries are sorted by simple class name, the same order as the provider ids, so
            // AccessViewModel here pairs with id 0 and AdvancedSearchViewModel with id 1.
            builder.put("aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.awards.ui.viewmodel.AwardViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.calendar.ui.CalendarViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.chat.ChatViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.chromecast.ChromecastViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.contactus.ui.viewmodel.ContactUsViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.core.ui.viewmodels.DarkModeViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.gratitude.ui.viewmodel.GratitudeViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel.JigsawViewModel",
                    true)
            // LoginViewModel is the seventeenth entry and pairs with provider id 16.
            builder.put("aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.myvideos.ui.MyVideosViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.news.NewsViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels.NotificationViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel", true)
            builder.put("aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel",
                    true)
            builder.put("aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels.VideoPlayersViewModel",
                    true)
            // The last key, WallpapersViewModel, pairs with the highest provider id, 30.
            builder.put("aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel",
                    true)
            // ImmutableMap.Builder.build throws IllegalArgumentException when the same key was put
            // twice, so each class name may appear only once.
            return LazyClassKeyMap.of(builder.build())
        }

        /**
         * Returns a new builder on every call rather than a cached one, so each view-model
         * component is built from its own builder.
         */
        override
                fun getViewModelComponentBuilder(): ViewModelComponentBuilder = ViewModelCBuilder(singletonCImpl, activityRetainedCImpl)
    }

    /**
     * Component that survives activity recreation. It holds the single retained lifecycle shared
     * by all activities created under it.
     */
    class ActivityRetainedCImpl(
        val singletonCImpl: SingletonCImpl
    ) : MyApplication_HiltComponents.ActivityRetainedC() {
        /**
         * Self-reference passed to child builders, so activity components point back to this exact
         * retained instance.
         */
        val activityRetainedCImpl: ActivityRetainedCImpl = this

        /**
         * DoubleCheck makes the first get() create one RetainedLifecycleImpl and return that same
         * object on every later call. Every activity under this retained component therefore sees
         * one lifecycle.
         */
        val lifecycleProvider: Provider<ActivityRetainedLifecycle> =
                DoubleCheck.provider(SwitchingProvider())

        /**
         * A new ActivityCBuilder is created per call, and each one is bound to this retained
         * component and the shared singleton.
         */
        override fun activityComponentBuilder(): ActivityComponentBuilder =
                ActivityCBuilder(singletonCImpl, activityRetainedCImpl)

        /**
         * Delegates to the cached provider, so repeated calls return the same lifecycle object.
         */
        override
                fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycleProvider.get()

        /**
         * Has a single branch and always constructs RetainedLifecycleImpl. The unchecked cast
         * holds only because the one field that uses it expects ActivityRetainedLifecycle.
         */
        class SwitchingProvider<T> : Provider<T> {
            @Suppress("UNCHECKED_CAST")
            override fun get(): T {
                return RetainedLifecycleImpl() as T
            }
        }
    }

    /**
     * Backs a single view-model request. Its providers and helper methods build fresh objects on
     * every call, while anything taken from singletonCImpl providers is shared across the whole
     * app.
     */
    class ViewModelCImpl(
        val singletonCImpl: SingletonCImpl,
        activityRetainedCImpl: ActivityRetainedCImpl
    ) : MyApplication_HiltComponents.ViewModelC() {
        /**
         * Each field is a SwitchingProvider tagged with the id that its get() switches on. None is
         * wrapped in DoubleCheck, so each get() builds a new view model together with a new
         * dependency chain. The ids must match the branches in SwitchingProvider.get, for example
         * id 0 builds AccessViewModel.
         */
        val accessViewModelProvider: Provider<AccessViewModel> =
                SwitchingProvider(singletonCImpl, this, 0)

        val advancedSearchViewModelProvider: Provider<AdvancedSearchViewModel> =
                SwitchingProvider(singletonCImpl, this, 1)

        val appStateViewModelProvider: Provider<AppStateViewModel> =
                SwitchingProvider(singletonCImpl, this, 2)

        val autoCompleteViewModelProvider: Provider<AutoCompleteViewModel> =
                SwitchingProvider(singletonCImpl, this, 3)

        val awardViewModelProvider: Provider<AwardViewModel> =
                SwitchingProvider(singletonCImpl, this, 4)

        val calendarViewModelProvider: Provider<CalendarViewModel> =
                SwitchingProvider(singletonCImpl, this, 5)

        val chatViewModelProvider: Provider<ChatViewModel> =
                SwitchingProvider(singletonCImpl, this, 6)

        val chromecastViewModelProvider: Provider<ChromecastViewModel> =
                SwitchingProvider(singletonCImpl, this, 7)

        val contactUsViewModelProvider: Provider<ContactUsViewModel> =
                SwitchingProvider(singletonCImpl, this, 8)

        val darkModeViewModelProvider: Provider<DarkModeViewModel> =
                SwitchingProvider(singletonCImpl, this, 9)

        val directoryViewModelProvider: Provider<DirectoryViewModel> =
                SwitchingProvider(singletonCImpl, this, 10)

        val emissionViewModelProvider: Provider<EmissionViewModel> =
                SwitchingProvider(singletonCImpl, this, 11)

        val favoritesViewModelProvider: Provider<FavoritesViewModel> =
                SwitchingProvider(singletonCImpl, this, 12)

        val gratitudeViewModelProvider: Provider<GratitudeViewModel> =
                SwitchingProvider(singletonCImpl, this, 13)

        val hangManViewModelProvider: Provider<HangManViewModel> =
                SwitchingProvider(singletonCImpl, this, 14)

        val jigsawViewModelProvider: Provider<JigsawViewModel> =
                SwitchingProvider(singletonCImpl, this, 15)

        /**
         * Id 16. LoginViewModel, AccessViewModel and NavigationViewModel each build their own
         * LoginUseCase through this component.
         */
        val loginViewModelProvider: Provider<LoginViewModel> =
                SwitchingProvider(singletonCImpl, this, 16)

        val musicViewModelProvider: Provider<MusicViewModel> =
                SwitchingProvider(singletonCImpl, this, 17)

        val myVideosViewModelProvider: Provider<MyVideosViewModel> =
                SwitchingProvider(singletonCImpl, this, 18)

        val nativePlayerViewModelProvider: Provider<NativePlayerViewModel> =
                SwitchingProvider(singletonCImpl, this, 19)

        val navigationViewModelProvider: Provider<NavigationViewModel> =
                SwitchingProvider(singletonCImpl, this, 20)

        val newsViewModelProvider: Provider<NewsViewModel> =
                SwitchingProvider(singletonCImpl, this, 21)

        val notificationViewModelProvider: Provider<NotificationViewModel> =
                SwitchingProvider(singletonCImpl, this, 22)

        val recentViewModelProvider: Provider<RecentViewModel> =
                SwitchingProvider(singletonCImpl, this, 23)

        val settingsViewModelProvider: Provider<SettingsViewModel> =
                SwitchingProvider(singletonCImpl, this, 24)

        val splashViewModelProvider: Provider<SplashViewModel> =
                SwitchingProvider(singletonCImpl, this, 25)

        val synopsisViewModelProvider: Provider<SynopsisViewModel> =
                SwitchingProvider(singletonCImpl, this, 26)

        val triviaViewModelProvider: Provider<TriviaViewModel> =
                SwitchingProvider(singletonCImpl, this, 27)

        val videoLinkProcessViewModelProvider: Provider<VideoLinkProcessViewModel> =
                SwitchingProvider(singletonCImpl, this, 28)

        val videoPlayersViewModelProvider: Provider<VideoPlayersViewModel> =
                SwitchingProvider(singletonCImpl, this, 29)

        /**
         * Highest id, 30. A new provider id also needs a matching branch in SwitchingProvider.get,
         * which otherwise throws AssertionError.
         */
        val wallpapersViewModelProvider: Provider<WallpapersViewModel> =
                SwitchingProvider(singletonCImpl, this, 30)

        /**
         * Returns an empty map, so no view model here is created with assisted arguments.
         */
        override
                fun getHiltViewModelAssistedMap(): ImmutableMap<Class<*>, Any> = ImmutableMap.of<Class<*>,
                Any>()

        /**
         * Casting each typed provider to Provider<ViewModel> is unchecked. It holds at runtime
         * because generic types are erased, and the returned object is checked only where the
         * caller uses it.
         */
        @Suppress("UNCHECKED_CAST")
        override
                fun getHiltViewModelMap(): Map<Class<*>, Provider<ViewModel>> {
            // Keys mirror ActivityCImpl.getViewModelKeys entry for entry. A name listed there but
            // missing here leaves the factory with a key and no provider.
            val builder =
                    ImmutableMap.builderWithExpectedSize<String, Provider<ViewModel>>(31)
            builder.put("aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel",
                    (accessViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.search.viewmodels.AdvancedSearchViewModel",
                    (advancedSearchViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel",
                    (appStateViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AutoCompleteViewModel",
                    (autoCompleteViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.awards.ui.viewmodel.AwardViewModel",
                    (awardViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.calendar.ui.CalendarViewModel",
                    (calendarViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.chat.ChatViewModel",
                    (chatViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.chromecast.ChromecastViewModel",
                    (chromecastViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.contactus.ui.viewmodel.ContactUsViewModel",
                    (contactUsViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.core.ui.viewmodels.DarkModeViewModel",
                    (darkModeViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.directory.ui.viewmodels.DirectoryViewModel",
                    (directoryViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.emission.ui.viewmodel.EmissionViewModel",
                    (emissionViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels.FavoritesViewModel",
                    (favoritesViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.gratitude.ui.viewmodel.GratitudeViewModel",
                    (gratitudeViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.hangman.ui.viewmodel.HangManViewModel",
                    (hangManViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.jigsaw.ui.viewmodel.JigsawViewModel",
                    (jigsawViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.login.ui.viewmodel.LoginViewModel",
                    (loginViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.music.ui.viewmodel.MusicViewModel",
                    (musicViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.myvideos.ui.MyVideosViewModel",
                    (myVideosViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel",
                    (nativePlayerViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.navigation.viewmodel.NavigationViewModel",
                    (navigationViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.news.NewsViewModel",
                    (newsViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels.NotificationViewModel",
                    (notificationViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.recents.ui.viewmodels.RecentViewModel",
                    (recentViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.settings.ui.viewmodels.SettingsViewModel",
                    (settingsViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel",
                    (splashViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels.SynopsisViewModel",
                    (synopsisViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.trivia.ui.viewmodel.TriviaViewModel",
                    (triviaViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel",
                    (videoLinkProcessViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.videoplayers.ui.viewmodels.VideoPlayersViewModel",
                    (videoPlayersViewModelProvider as Provider<ViewModel>))
            builder.put("aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels.WallpapersViewModel",
                    (wallpapersViewModelProvider as Provider<ViewModel>))
            // Wrapping in LazyClassKeyMap lets Hilt look providers up by Class while only the
            // names are stored.
            return LazyClassKeyMap.of(builder.build())
        }

        /**
         * Returns a new repository on every call, but all of them share the single opened Realm
         * from provideRealmProvider.
         */
        fun animeRepository(): AnimeRepository = AnimeRepository(singletonCImpl.provideRealmProvider.get())

        /**
         * Each call creates a new Retrofit through apiRetrofit. uWeb() runs twice, so the API
         * service and the repository each hold their own UWeb instance.
         */
        fun directoryRepository(): DirectoryRepository =
                DirectoryRepository(DirectoryApiService(singletonCImpl.apiRetrofit().create(DirectoryApiInterface::class.java),
                uWeb()),
                singletonCImpl.directoriesPreferencesProvider.get(),
                uTime(),
                uWeb(),
                singletonCImpl.commonFunctions(), UTokens())

        /**
         * Same shape as directoryRepository, but it reads the singleton EmissionsPreferences.
         * Every call again builds its own Retrofit and HTTP client.
         */
        fun emissionRepository(): EmissionRepository = EmissionRepository(EmissionApiService(singletonCImpl.apiRetrofit().create(EmissionApiInterface::class.java),
                uWeb()),
                singletonCImpl.emissionsPreferencesProvider.get(),
                uTime(),
                uWeb(), singletonCImpl.commonFunctions(),
                UTokens())

        /**
         * Pulls in a separate FavoritesApiService plus Realm-backed anime and seen-episode
         * repositories. One call therefore creates two Retrofit instances, one for the episode
         * links and one for favorites.
         */
        fun episodeLinkRepository(): EpisodeLinkRepository = EpisodeLinkRepository(EpisodeLinksApiService(singletonCImpl.apiRetrofit().create(EpisodeLinksApiInterface::class.java), uWeb()),
                favoritesApiService(), singletonCImpl.videoPlayersPreferencesProvider.get(),
                uWeb(), UTokens(),
                animeRepository(), episodeSeenRepository(), uTime(),
                singletonCImpl.sharedSettingsRepositoryProvider.get(),
                singletonCImpl.notificationPreferencesProvider.get())

        /**
         * New repository per call over the shared Realm. It is used alongside animeRepository in
         * the favorites, recents, notifications, episode-link and synopsis chains.
         */
        fun episodeSeenRepository(): EpisodeSeenRepository =
                EpisodeSeenRepository(singletonCImpl.provideRealmProvider.get())

        /**
         * Built anew for every caller. recentRepository, favoritesRepository,
         * episodeLinkRepository and synopsisUseCase each get a separate instance and a separate
         * Retrofit.
         */
        fun favoritesApiService(): FavoritesApiService = FavoritesApiService(singletonCImpl.apiRetrofit().create(FavoritesApiInterface::class.java), uWeb())

        /**
         * Each call makes a new FavoritesPreferences over the shared DataStore and
         * SharedSettingsRepository. Separate callers therefore hold different objects that read
         * the same stored data.
         */
        fun favoritesPreferences(): FavoritesPreferences = FavoritesPreferences(singletonCImpl.dataStoreProvider.get(),
                singletonCImpl.sharedSettingsRepositoryProvider.get())

        /**
         * Combines favorites API access, local favorites and notification preferences, and the
         * Realm repositories. One call builds one Retrofit, through favoritesApiService.
         */
        fun favoritesRepository(): FavoritesRepository = FavoritesRepository(favoritesApiService(),
                favoritesPreferences(), singletonCImpl.notificationPreferencesProvider.get(),
                uTime(),
                uWeb(), singletonCImpl.commonFunctions(),
                animeRepository(), episodeSeenRepository(), UTokens())

        /**
         * Uses customRetrofit rather than apiRetrofit, so requests go through CustomDnsResolver
         * and OkHttp's default timeouts. Both HangManViewModel and TriviaViewModel call it and get
         * separate instances.
         */
        fun hangManRepository(): HangManRepository = HangManRepository(HangManApiService(singletonCImpl.customRetrofit().create(HangManApiInterface::class.java),
                uWeb()),
                singletonCImpl.gamesPreferencesProvider.get(),
                uWeb(), uTime())

        /**
         * The jigsaw API is reached through customRetrofit. SynopsisViewModel and
         * WallpapersViewModel each call this and get their own copy.
         */
        fun jigsawUseCase(): JigsawUseCase = JigsawUseCase(JigsawRepository(JigsawApiService(singletonCImpl.customRetrofit().create(JigsawApiInterface::class.java),
                uWeb()),
                singletonCImpl.gamesPreferencesProvider.get()), UImages())

        /**
         * Uses both Retrofit factories: LoginApiInterface comes from apiRetrofit and
         * DashBoardLoginApiInterface from customRetrofit. uTime() is called twice, so the
         * repository and the use case hold different UTime objects.
         */
        fun loginUseCase(): LoginUseCase = LoginUseCase(LoginRepository(LoginApiService(singletonCImpl.apiRetrofit().create(LoginApiInterface::class.java),
                singletonCImpl.customRetrofit().create(DashBoardLoginApiInterface::class.java),
                uWeb()),
                singletonCImpl.sharedSettingsRepositoryProvider.get(),
                singletonCImpl.notificationPreferencesProvider.get(), favoritesPreferences(),
                animeRepository(), uTime()),
                uTime())

        /**
         * The NotificationsRepository here is a fresh object over the shared Realm, separate from
         * the one injected into MyApplication.
         */
        fun notificationUseCase(): NotificationUseCase = NotificationUseCase(NotificationCenterRepository(singletonCImpl.notificationPreferencesProvider.get(),
                NotificationsRepository(singletonCImpl.provideRealmProvider.get()),
                animeRepository(), episodeSeenRepository(), NotificationsApiService(singletonCImpl.apiRetrofit().create(NotificationsApiInterface::class.java), uWeb()),
                uTime(),
                singletonCImpl.sharedSettingsRepositoryProvider.get()))

        /**
         * Provider lookups go through apiRetrofit. The use case also receives a new UDownloads and
         * a new UCommonFunctions.
         */
        fun providersUseCase(): ProvidersUseCase = ProvidersUseCase(ProvidersRepository(ProvidersApiService(singletonCImpl.apiRetrofit().create(ProvidersApiInterface::class.java),
                uWeb())), UDownloads(),
                singletonCImpl.commonFunctions())

        /**
         * Builds two Retrofit instances, one for recents and one inside favoritesApiService. It
         * reads the singleton recents, notification and tips preferences.
         */
        fun recentRepository(): RecentRepository = RecentRepository(RecentsApiService(singletonCImpl.apiRetrofit().create(RecentsApiInterface::class.java),
                uWeb()),
                favoritesApiService(), singletonCImpl.recentsPreferencesProvider.get(),
                singletonCImpl.notificationPreferencesProvider.get(), singletonCImpl.tipsPreferencesProvider.get(),
                uTime(),
                uWeb(), singletonCImpl.commonFunctions(),
                animeRepository(), episodeSeenRepository(), UTokens())

        /**
         * This is the heaviest factory. Besides its own settings repository it builds the recent,
         * emission, directory and favorites repositories. That makes six apiRetrofit calls per
         * invocation: one for settings, two in recents, one each for emissions, directory and
         * favorites.
         */
        fun settingsUseCase(): SettingsUseCase = SettingsUseCase(SettingsRepository(SettingsApiService(singletonCImpl.apiRetrofit().create(SettingsApiInterface::class.java),
                uWeb()),
                singletonCImpl.notificationPreferencesProvider.get(),
                singletonCImpl.sharedSettingsRepositoryProvider.get()),
                recentRepository(), emissionRepository(), directoryRepository(),
                favoritesRepository(), singletonCImpl.sharedSettingsRepositoryProvider.get())

        /**
         * Builds a separate HTTP client with only AddedInterceptor. Requests through
         * JikanApiInterface therefore skip the header and API-key interceptors and use OkHttp's
         * default timeouts.
         */
        fun synopsisUseCase(): SynopsisUseCase {
            // Episodes go through the main API client, and the Jikan interface below is bound to a
            // separate base URL.
            val episodesApiInterface: EpisodesApiInterface = singletonCImpl.apiRetrofit().create(EpisodesApiInterface::class.java)
            val okHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(AddedInterceptor()).build()
            // checkNotNullFromProvides throws NullPointerException for a null value. A client
            // returned from build() passes straight through.
            Preconditions.checkNotNullFromProvides(okHttpClient)
            // A key and a fallback URL are passed to networkModule.baseUrl.
            // Retrofit.Builder.baseUrl throws IllegalArgumentException if the resulting URL's path
            // does not end in a slash, and the fallback here does end in one.
            val retro: Retrofit = Retrofit.Builder().baseUrl(singletonCImpl.networkModule.baseUrl("legion.jikan.url", "https://api.jikan.moe/v4/anime/")).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build()
            val jikanApiInterface: JikanApiInterface = retro.create(JikanApiInterface::class.java)
            // favoritesPreferences() runs twice in this expression, and WallpapersPreferences is
            // built here and again inside wallpapersRepository(). These objects are all separate
            // but read the same DataStore.
            return SynopsisUseCase(EpisodesRepository(EpisodesApiService(episodesApiInterface,
                    jikanApiInterface, uWeb()),
                    favoritesApiService(), EpisodesPreferences(singletonCImpl.dataStoreProvider.get(),
                    singletonCImpl.sharedSettingsRepositoryProvider.get(),
                    favoritesPreferences(), WallpapersPreferences(singletonCImpl.dataStoreProvider.get(),
                    singletonCImpl.sharedSettingsRepositoryProvider.get())), uTime(),
                    uWeb(), singletonCImpl.commonFunctions(),
                    animeRepository(), episodeSeenRepository(), UTokens(),
                    favoritesPreferences(), singletonCImpl.autoCompletePreferencesProvider.get(),
                    singletonCImpl.notificationPreferencesProvider.get()), singletonCImpl.utilsProvider.get(),
                    singletonCImpl.commonFunctions(), wallpapersRepository())
        }

        /**
         * Each call makes a new instance over the application context, and nothing caches it.
         * Several view models call it more than once.
         */
        fun resourceProvider(): UResourceProvider = UResourceProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))

        /**
         * New UTime per call over the application context. Repositories built in one chain can
         * hold several distinct UTime objects.
         */
        fun uTime(): UTime = UTime(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))

        /**
         * New UWeb per call. Most API services and their repositories each receive a different
         * instance.
         */
        fun uWeb(): UWeb = UWeb(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))

        /**
         * The wallpapers API goes through apiRetrofit. WallpapersPreferences is created here
         * rather than taken from a singleton provider.
         */
        fun wallpapersRepository(): WallpapersRepository = WallpapersRepository(WallpapersApiService(singletonCImpl.apiRetrofit().create(WallpapersApiInterface::class.java),
                uWeb()),
                WallpapersPreferences(singletonCImpl.dataStoreProvider.get(),
                singletonCImpl.sharedSettingsRepositoryProvider.get()),
                uTime(),
                uWeb())

        /**
         * Maps an integer id to the construction of one view model. The id is fixed per field in
         * ViewModelCImpl, and get() builds the whole chain of use cases and repositories each time
         * it runs.
         */
        class SwitchingProvider<T>(
            val singletonCImpl: SingletonCImpl,
            val viewModelCImpl: ViewModelCImpl,
            val id: Int
        ) : Provider<T> {
            // Ids 0 to 30 follow the field order above. Any other id throws AssertionError with
            // the id as its message. The cast to T is unchecked and relies on each field's
            // declared type matching its branch.
            @Suppress("UNCHECKED_CAST")
            override fun get(): T {
                return when (id) {
                    // AccessViewModel builds its own LoginUseCase and NotificationUseCase, so
                    // these are not shared with NavigationViewModel.
                    0 -> AccessViewModel(viewModelCImpl.loginUseCase(),
                            viewModelCImpl.notificationUseCase()) as T
                    // Built only from singleton settings and the Utils object, plus a new
                    // UCommonFunctions, so it makes no network clients.
                    1 -> AdvancedSearchViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            singletonCImpl.utilsProvider.get(), singletonCImpl.commonFunctions()) as T
                    // Takes the singleton recents, emissions and directories preferences but a
                    // fresh FavoritesPreferences. It also receives a new DarkModeRepository over
                    // the application context.
                    2 -> AppStateViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            singletonCImpl.recentsPreferencesProvider.get(),
                            singletonCImpl.emissionsPreferencesProvider.get(),
                            singletonCImpl.directoriesPreferencesProvider.get(),
                            viewModelCImpl.favoritesPreferences(),
                            DarkModeRepository(Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)).applicationContext),
                            viewModelCImpl.resourceProvider(), singletonCImpl.commonFunctions()) as T
                    // UTheme is built per view model from the application context.
                    3 -> AutoCompleteViewModel(singletonCImpl.autoCompletePreferencesProvider.get(),
                            UTheme(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule))) as T
                    // The awards, calendar and gratitude chains all use customRetrofit, the client
                    // with the custom DNS resolver, and each view model builds its own.
                    4 -> AwardViewModel(AwardsUseCase(AwardsRepository(AwardsApiService(singletonCImpl.customRetrofit().create(AwardsApiInterface::class.java),
                            viewModelCImpl.uWeb()),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()))) as T
                    5 -> CalendarViewModel(CalendarUseCase(CalendarRepository(CalendarApiService(singletonCImpl.customRetrofit().create(CalendarApiInterface::class.java),
                            viewModelCImpl.uWeb()),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()))) as T
                    // Needs only the singleton settings repository, so building it creates no
                    // other objects.
                    6 -> ChatViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get()) as T
                    7 -> {
                        val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
                        // Contexts.getApplication walks from the injected context to the
                        // Application, and CastContext.getSharedInstance returns the process-wide
                        // Cast context for it. Every ChromecastViewModel therefore shares one
                        // CastContext.
                        ChromecastViewModel(context,
                                CastContext.getSharedInstance(Contexts.getApplication(context))) as T
                    }
                    // commonFunctions() runs twice, so the use case and the view model each hold
                    // their own UCommonFunctions.
                    8 -> ContactUsViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            ContactUsUseCase(SuggestionRepository(SuggestionsApiService(singletonCImpl.apiRetrofit().create(SuggestionsApiInterface::class.java),
                            viewModelCImpl.uWeb())),
                            singletonCImpl.commonFunctions()), singletonCImpl.commonFunctions()) as T
                    9 -> {
                        // The repository is built but not handed to the view model
                        DarkModeRepository(Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)).applicationContext)
                        DarkModeViewModel() as T
                    }
                    // The directory use case wraps one new directoryRepository, which means one
                    // new Retrofit per view model.
                    10 -> DirectoryViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            DirectoryUseCase(viewModelCImpl.directoryRepository())) as T
                    // Same pattern as the directory branch, using emissionRepository.
                    11 -> EmissionViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            EmissionUseCase(viewModelCImpl.emissionRepository())) as T
                    // Calls favoritesRepository once directly and again inside settingsUseCase.
                    // That is seven apiRetrofit calls in total, one for favorites and six inside
                    // settings.
                    12 -> FavoritesViewModel(FavoriteUseCase(viewModelCImpl.favoritesRepository()),
                            viewModelCImpl.settingsUseCase(), viewModelCImpl.resourceProvider()) as T
                    13 -> GratitudeViewModel(GratitudeUseCase(GratitudeRepository(GratitudeApiService(singletonCImpl.customRetrofit().create(GratitudeApiInterface::class.java),
                            viewModelCImpl.uWeb()),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()))) as T
                    // The hangman repository is built through customRetrofit, and UImages is
                    // created fresh for this view model.
                    14 -> HangManViewModel(HangManUseCase(viewModelCImpl.hangManRepository()),
                            UImages(),
                            viewModelCImpl.resourceProvider()) as T
                    // Delegates entirely to jigsawUseCase, so the view model gets its own
                    // customRetrofit-based client.
                    15 -> JigsawViewModel(viewModelCImpl.jigsawUseCase()) as T
                    // Gets a new LoginUseCase and a new DarkModeRepository built from the
                    // application's applicationContext.
                    16 -> LoginViewModel(viewModelCImpl.loginUseCase(),
                            DarkModeRepository(Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)).applicationContext),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()) as T
                    // MusicPreferences is built directly here over the shared DataStore, and
                    // uWeb() and uTime() add further separate helper instances.
                    17 -> MusicViewModel(LyricsUseCase(MusicRepository(MusicApiService(singletonCImpl.apiRetrofit().create(MusicApiInterface::class.java),
                            viewModelCImpl.uWeb()),
                            MusicPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()),
                            viewModelCImpl.uTime(), viewModelCImpl.uWeb()))) as T
                    // Takes no constructor arguments, so nothing from the graph reaches it.
                    18 -> MyVideosViewModel() as T
                    // Shares the singleton VideoPlayersPreferences with VideoLinkProcessViewModel
                    // and SettingsViewModel, but gets its own ProvidersUseCase.
                    19 -> NativePlayerViewModel(singletonCImpl.commonFunctions(),
                            singletonCImpl.videoPlayersPreferencesProvider.get(),
                            viewModelCImpl.providersUseCase()) as T
                    // Builds its own login and notification use cases, so NavigationViewModel and
                    // AccessViewModel keep separate copies.
                    20 -> NavigationViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            viewModelCImpl.loginUseCase(),
                            DarkModeRepository(Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)).applicationContext),
                            singletonCImpl.commonFunctions(), viewModelCImpl.resourceProvider(),
                            viewModelCImpl.notificationUseCase()) as T
                    // Like ChatViewModel, it needs only the singleton settings repository.
                    21 -> NewsViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get()) as T
                    // Also runs synopsisUseCase, so one NotificationViewModel creates five HTTP
                    // clients. These are one for notifications and three apiRetrofit clients plus
                    // the Jikan client inside synopsis.
                    22 -> NotificationViewModel(viewModelCImpl.notificationUseCase(),
                            viewModelCImpl.synopsisUseCase(), singletonCImpl.commonFunctions()) as T
                    // TipsViewModel and AutomaticSeenDialogViewModel are constructed directly as
                    // arguments, not looked up through the view-model map. They are plain objects
                    // owned by this RecentViewModel rather than entries obtained from a
                    // ViewModelStore.
                    23 -> RecentViewModel(UTheme(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)),
                            singletonCImpl.commonFunctions(), RecentUseCase(viewModelCImpl.recentRepository(),
                            viewModelCImpl.episodeLinkRepository()),
                            TipsViewModel(singletonCImpl.tipsPreferencesProvider.get(),
                            Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)),
                            viewModelCImpl.uTime(), viewModelCImpl.resourceProvider()),
                            AutomaticSeenDialogViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            singletonCImpl.commonFunctions()),
                            viewModelCImpl.resourceProvider()) as T
                    // Receives settingsUseCase, with its six apiRetrofit clients, plus a freshly
                    // built EpisodesPreferences that contains its own FavoritesPreferences and
                    // WallpapersPreferences.
                    24 -> SettingsViewModel(DarkModeRepository(Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)).applicationContext),
                            viewModelCImpl.settingsUseCase(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            singletonCImpl.videoPlayersPreferencesProvider.get(),
                            singletonCImpl.notificationPreferencesProvider.get(),
                            EpisodesPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            viewModelCImpl.favoritesPreferences(), WallpapersPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get())),
                            viewModelCImpl.resourceProvider()) as T
                    // Takes the Application itself together with singleton device, tips and
                    // autocomplete preferences. Only uTime() and uWeb() are new per view model.
                    25 -> SplashViewModel(Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)),
                            viewModelCImpl.uTime(), viewModelCImpl.uWeb(),
                            singletonCImpl.userDeviceRepositoryProvider.get(),
                            singletonCImpl.tipsPreferencesProvider.get(),
                            singletonCImpl.autoCompletePreferencesProvider.get()) as T
                    // The synopsis use case comes from apiRetrofit and the separate Jikan client,
                    // and the jigsaw use case from customRetrofit.
                    26 -> SynopsisViewModel(viewModelCImpl.synopsisUseCase(), viewModelCImpl.jigsawUseCase(),
                            viewModelCImpl.uTime(), UImages()) as T
                    // TriviaUseCase receives both a trivia repository and a new hangman
                    // repository. The two share no repository instance but both read the singleton
                    // GamesPreferences.
                    27 -> TriviaViewModel(TriviaUseCase(TriviaRepository(TriviaApiService(singletonCImpl.customRetrofit().create(TriviaApiInterface::class.java),
                            viewModelCImpl.uWeb()),
                            singletonCImpl.gamesPreferencesProvider.get(), viewModelCImpl.uWeb(),
                            viewModelCImpl.uTime()), viewModelCImpl.hangManRepository())) as T
                    // Shares singleton settings and video-player preferences, and builds its own
                    // ProvidersUseCase through apiRetrofit.
                    28 -> VideoLinkProcessViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            singletonCImpl.videoPlayersPreferencesProvider.get(),
                            singletonCImpl.commonFunctions(), viewModelCImpl.providersUseCase()) as T
                    // resourceProvider() is called twice and commonFunctions() three times, so the
                    // arguments of this view model hold separate instances of each.
                    29 -> VideoPlayersViewModel(EpisodeLinkUseCase(viewModelCImpl.episodeLinkRepository(),
                            singletonCImpl.commonFunctions()), UTokens(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            singletonCImpl.commonFunctions(), viewModelCImpl.resourceProvider(),
                            AutomaticSeenDialogViewModel(singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            singletonCImpl.commonFunctions()),
                            viewModelCImpl.resourceProvider()) as T
                    // jigsawUseCase adds a customRetrofit client on top of the wallpapers client
                    // from apiRetrofit.
                    30 -> WallpapersViewModel(WallpaperUseCase(viewModelCImpl.wallpapersRepository()),
                            viewModelCImpl.jigsawUseCase(),
                            UImages()) as T
                    else -> throw AssertionError(id)
                }
            }
        }
    }

    /**
     * Root component, one per application. It keeps the application-context and network modules
     * and caches app-wide objects behind DoubleCheck providers.
     */
    class SingletonCImpl(
        val applicationContextModule: ApplicationContextModule,
        val networkModule: NetworkModule
    ) : MyApplication_HiltComponents.SingletonC() {
        /**
         * Self-reference passed to child builders so that every lower component reaches this exact
         * instance.
         */
        val singletonCImpl: SingletonCImpl = this

        /**
         * DoubleCheck keeps the DataStore at one instance, which matters because androidx
         * DataStore throws when two instances are active on the same file. The provider ids do not
         * follow declaration order (DataStore is 1, settings 0). Providers only reach each other
         * through get() after construction, so the field order does not change which instance is
         * returned.
         */
        val dataStoreProvider: Provider<DataStore<Preferences>> =
                DoubleCheck.provider(SwitchingProvider(this, 1))

        /**
         * Wraps the same single DataStore. Most preference classes below take both this and the
         * DataStore.
         */
        val sharedSettingsRepositoryProvider: Provider<SharedSettingsRepository> =
                DoubleCheck.provider(SwitchingProvider(this, 0))

        /**
         * Cached app-wide and also injected into MyApplication, so the application and all
         * repositories see one object.
         */
        val notificationPreferencesProvider: Provider<NotificationPreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 2))

        /**
         * The configuration is fetched once through its own cached provider before the Realm is
         * opened.
         */
        val realmConfigurationProvider: Provider<RealmConfiguration> =
                DoubleCheck.provider(SwitchingProvider(this, 4))

        /**
         * The Realm is opened on the first get(), not when the component is created. Every
         * Realm-backed repository in this graph then shares this one instance.
         */
        val provideRealmProvider: Provider<Realm> =
                DoubleCheck.provider(SwitchingProvider(this, 3))

        /**
         * Read by HeaderInterceptor and SplashViewModel. Both get the same cached repository.
         */
        val userDeviceRepositoryProvider: Provider<UserDeviceRepository> =
                DoubleCheck.provider(SwitchingProvider(this, 5))

        /**
         * Id 6 returns the Utils object itself, so the cache simply holds that object.
         */
        val utilsProvider: Provider<Utils> =
                DoubleCheck.provider(SwitchingProvider(this, 6))

        /**
         * Built once with its own FavoritesPreferences, separate from the ones made per view
         * model.
         */
        val recentsPreferencesProvider: Provider<RecentsPreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 7))

        val emissionsPreferencesProvider: Provider<EmissionsPreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 8))

        val directoriesPreferencesProvider: Provider<DirectoriesPreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 9))

        /**
         * Shared by the autocomplete service, the splash view model and the synopsis chain.
         */
        val autoCompletePreferencesProvider: Provider<AutoCompletePreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 10))

        val tipsPreferencesProvider: Provider<TipsPreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 11))

        /**
         * Shared by the hangman, jigsaw and trivia repositories, so game state lives in one
         * object.
         */
        val gamesPreferencesProvider: Provider<GamesPreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 12))

        /**
         * Also carries its own FavoritesPreferences and a new UCommonFunctions, both fixed at
         * first use.
         */
        val videoPlayersPreferencesProvider: Provider<VideoPlayersPreferences> =
                DoubleCheck.provider(SwitchingProvider(this, 13))

        /**
         * Returns a new service builder per call, bound to this singleton.
         */
        override fun serviceComponentBuilder(): ServiceComponentBuilder = ServiceCBuilder(singletonCImpl)

        /**
         * Fills three fields on the application. Getting the settings creates the DataStore if
         * needed, and the NotificationsRepository call opens the Realm if nothing has opened it
         * yet.
         */
        override
                fun injectMyApplication(myApplication: MyApplication) {
            myApplication.settings = sharedSettingsRepositoryProvider.get()
            myApplication.notificationPreferences = notificationPreferencesProvider.get()
            myApplication.notificationsRepository = NotificationsRepository(provideRealmProvider.get())
        }

        /**
         * Returns a new retained-component builder per call, bound to this singleton.
         */
        override
                fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = ActivityRetainedCBuilder(singletonCImpl)

        /**
         * Creates a new interceptor for every client build. It reads the singleton device and
         * settings repositories, so every client sees the same stored values.
         */
        fun headerInterceptor(): HeaderInterceptor = HeaderInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                userDeviceRepositoryProvider.get(), sharedSettingsRepositoryProvider.get(),
                commonFunctions())

        /**
         * Builds a new OkHttp client and Retrofit on every call, with 90-second connect, write and
         * read timeouts.
         */
        fun apiRetrofit(): Retrofit {
            // Application interceptors run in the order added, so HeaderInterceptor sees each
            // request before ApiKeyInterceptor.
            val interceptors: Array<Interceptor> = arrayOf(headerInterceptor(), ApiKeyInterceptor())
            var okHttpClient: OkHttpClient
            try {
                val builder = OkHttpClient.Builder().connectTimeout(90L, TimeUnit.SECONDS).writeTimeout(90L, TimeUnit.SECONDS).readTimeout(90L, TimeUnit.SECONDS)
                for (interceptor in interceptors) {
                    builder.addInterceptor(interceptor)
                }
                okHttpClient = builder.build()
            } catch (e: Exception) {
                // If any builder step throws, the fallback is a bare OkHttpClient with default
                // timeouts and neither interceptor.
                okHttpClient = OkHttpClient.Builder().build()
            }
            // checkNotNullFromProvides throws NullPointerException on null. Both branches above
            // assign a built client.
            Preconditions.checkNotNullFromProvides(okHttpClient)
            // networkModule.baseUrl receives a key and a fallback produced by UTokens.decrypt.
            // Retrofit throws IllegalArgumentException at this point if the final base URL's path
            // lacks a trailing slash.
            return Retrofit.Builder().baseUrl(networkModule.baseUrl("legion.api.url", UTokens.decrypt("0b04f01c809f43f1182a9565e2fa3b203b1bbaed2498750b29607914e126fde5"))).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build()
        }

        /**
         * Unlike apiRetrofit, this attaches only HeaderInterceptor, sends DNS lookups through
         * CustomDnsResolver and keeps OkHttp's default 10-second timeouts. There is no fallback
         * client.
         */
        fun customRetrofit(): Retrofit {
            val okHttpClient: OkHttpClient = OkHttpClient.Builder().addInterceptor(headerInterceptor()).dns(CustomDnsResolver()).build()
            Preconditions.checkNotNullFromProvides(okHttpClient)
            // Same base-URL handling as apiRetrofit, but with a different key and fallback.
            return Retrofit.Builder().baseUrl(networkModule.baseUrl("legion.dashboard.url", UTokens.decrypt("0b04f01c809f43f1182a9565e2fa3b20615092fb829136f3ec2a682b21a69b4c"))).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient).build()
        }

        /**
         * Resolves the Application from the context and passes its applicationContext. A new
         * UCommonFunctions is made on every call.
         */
        fun commonFunctions(): UCommonFunctions =
                UCommonFunctions(Contexts.getApplication(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule)).applicationContext)

        /**
         * Creates each app-wide object by id. Each field wraps its provider in DoubleCheck, so
         * every branch runs at most once per SingletonCImpl.
         */
        class SwitchingProvider<T>(
            val singletonCImpl: SingletonCImpl,
            val id: Int
        ) : Provider<T> {
            // Any id outside 0 to 13 throws AssertionError. The cast to T is unchecked and depends
            // on each field's declared type.
            @Suppress("UNCHECKED_CAST")
            override fun get(): T {
                return when (id) {
                    // Requests the DataStore through its cached provider, so creating the settings
                    // repository also creates the store if needed.
                    0 -> SharedSettingsRepository(singletonCImpl.dataStoreProvider.get()) as T
                    1 -> {
                        val context: Context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule)
                        // If the file is corrupt, the handler replaces its contents with empty
                        // preferences, so stored settings reset instead of reads failing.
                        // SharedPreferencesMigration copies the old SharedPreferences file of the
                        // same name into the store. The IO-dispatched scope uses SupervisorJob, so
                        // one failed child coroutine does not cancel the store's scope.
                        PreferenceDataStoreFactory.create(
                                ReplaceFileCorruptionHandler { emptyPreferences() },
                                listOf(SharedPreferencesMigration(context, "MyNeoPreference")),
                                CoroutineScope(Dispatchers.IO + SupervisorJob())) {
                                // Resolves the file in the app's datastore directory. The name
                                // must stay the same as the migration source to keep existing
                                // data.
                                context.preferencesDataStoreFile("MyNeoPreference")
                        } as T
                    }
                    // Notification preferences read the shared DataStore only.
                    2 -> NotificationPreferences(singletonCImpl.dataStoreProvider.get()) as T
                    // Realm.open runs synchronously on the first request. Later callers receive
                    // the cached instance.
                    3 -> Realm.open(singletonCImpl.realmConfigurationProvider.get()) as T
                    // The configuration comes from a static factory call and is cached by its
                    // field's DoubleCheck.
                    4 -> RealmModule_ProvideRealmConfigurationFactory.provideRealmConfiguration() as T
                    5 -> UserDeviceRepository(singletonCImpl.dataStoreProvider.get()) as T
                    // Returns the Utils object as is, without constructing anything.
                    6 -> Utils as T
                    // This FavoritesPreferences is created inside the cached branch, so it is
                    // fixed for the life of the singleton.
                    7 -> RecentsPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            FavoritesPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get())) as T
                    8 -> EmissionsPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()) as T
                    9 -> DirectoriesPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()) as T
                    10 -> AutoCompletePreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()) as T
                    // Tips preferences take only the DataStore, not the settings repository.
                    11 -> TipsPreferences(singletonCImpl.dataStoreProvider.get()) as T
                    12 -> GamesPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()) as T
                    // Like id 7, this builds its own FavoritesPreferences and also takes a new
                    // UCommonFunctions, both kept for as long as the cached instance lives.
                    13 -> VideoPlayersPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get(),
                            FavoritesPreferences(singletonCImpl.dataStoreProvider.get(),
                            singletonCImpl.sharedSettingsRepositoryProvider.get()),
                            singletonCImpl.commonFunctions()) as T
                    else -> throw AssertionError(id)
                }
            }
        }
    }
}
