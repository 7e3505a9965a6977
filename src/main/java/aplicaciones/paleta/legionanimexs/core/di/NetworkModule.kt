package aplicaciones.paleta.legionanimexs.core.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Network settings of the singleton component. The Retrofit clients themselves are built in
 * DaggerMyApplication_HiltComponents_SingletonC.
 */
@Module
@InstallIn(SingletonComponent::class)
class NetworkModule {

    /**
     * The base URL of a server: the system property [setting] when it is set (e.g.
     * legion.api.url, legion.dashboard.url, legion.jikan.url, pointing at the stand-in server),
     * else [fallback].
     */
    fun baseUrl(setting: String, fallback: String): String = System.getProperty(setting) ?: fallback
}
