package aplicaciones.paleta.legionanimexs.core.di

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The only interceptor of the Jikan client: it asks for JSON replies.
 */
class AddedInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
