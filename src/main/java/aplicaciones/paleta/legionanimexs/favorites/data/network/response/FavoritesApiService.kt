/*
 * Runs favorites-related Retrofit calls on the IO dispatcher and turns each outcome into an
 * ApiConnection or ApiConnectionString value, so callers get a result object rather than an
 * exception. Every method follows the same path: call the api, check isSuccessful, read the body,
 * and wrap the success flag and payload in Connected. A non-2xx status, a null body or a caught
 * exception becomes Failed with a Spanish message. Only getFavoritesApi passes a second number to
 * Failed: 1 for IOException and 0 for everything else. Apart from the two injected dependencies,
 * no state is kept between calls.
 */
package aplicaciones.paleta.legionanimexs.favorites.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.ApiResponse
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesApiInterface
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteImportRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteRequest
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.SeenRequest
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class FavoritesApiService (
    private val api: FavoritesApiInterface,
    private val errorMapper: UWeb
) {
    suspend fun getFavoritesApi(
        searchType: Int,
        searchRequest: DirectorySearchRequest
    ): ApiConnection = withContext(Dispatchers.IO) {
        try {
            // searchType picks the endpoint: 5 gives the summary, 1 the full data, and 2 a search
            // with searchRequest. Any other value, such as 0 or 3, falls through to
            // fetchMyEpisodeData, so searchRequest is read only when the type is 2.
            val response: Response<FavoritesApiResponse> = when(searchType) {
                5 -> api.fetchMyAnimeSummary()
                1 -> api.fetchMyAnimeData()
                2 -> api.searchMyAnimeData(searchRequest)
                else -> api.fetchMyEpisodeData()
            }
            if (response.isSuccessful) {
                // A successful status with a null body still counts as a failure, reported as "Sin
                // Respuesta" with code 0.
                response.body()?.let { apiResponse ->
                    if (apiResponse.success == 1) {
                        // When success is 1, the whole parsed response object is handed on, not
                        // just its payload field.
                        ApiConnection.Connected(apiResponse.success, apiResponse)
                    } else {
                        // For any other success value, response is cast to String. A payload of
                        // another type throws ClassCastException here, which the generic Exception
                        // branch turns into the retry message.
                        ApiConnection.Connected(apiResponse.success, apiResponse.response as String)
                    }
                } ?: ApiConnection.Failed("Sin Respuesta", 0)
            } else ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
        } catch (e: IOException) {
            // Network-level errors are the only case tagged 1, and their text comes from
            // errorMapper. This lets callers tell connectivity problems apart from server or
            // parsing failures, which are tagged 0.
            ApiConnection.Failed(errorMapper.errorMessage(e),1)
        } catch (_: JsonSyntaxException) {
            // Catch clauses are tried in order, so this specific JSON case must stay above the
            // generic Exception branch to keep its own message.
            ApiConnection.Failed("No se pudo procesar la información.", 0)
        }  catch (_: Exception) {
            ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
        }
    }

    /**
     * The request is sent through api.importFavorites. Unlike getFavoritesApi, any success value
     * is wrapped in Connected with the raw response, so callers must inspect the flag themselves.
     */
    suspend fun importFavorites(
        importRequest: FavoriteImportRequest
    ): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            val response: Response<ApiResponse> = api.importFavorites(importRequest)
            if (response.isSuccessful) {
                response.body()?.let { apiResponse ->
                    ApiConnectionString.Connected(apiResponse.success, apiResponse.response)
                } ?: ApiConnectionString.Failed("Sin Respuesta")
            } else ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
        } catch (e: IOException) {
            ApiConnectionString.Failed(errorMapper.errorMessage(e))
        } catch (_: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        } catch (_: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**
     * This method saves a favorite through api.saveFavorite and maps the result exactly as
     * importFavorites does.
     */
    suspend fun updateFavoriteApi(
        favoriteRequest: FavoriteRequest
    ): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            val response: Response<ApiResponse> = api.saveFavorite(favoriteRequest)
            if (response.isSuccessful) {
                response.body()?.let { apiResponse ->
                    ApiConnectionString.Connected(apiResponse.success, apiResponse.response)
                } ?: ApiConnectionString.Failed("Sin Respuesta")
            } else ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
        } catch (e: IOException) {
            ApiConnectionString.Failed(errorMapper.errorMessage(e))
        } catch (_: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        }  catch (_: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**
     * This method posts a seen-episode marker through api.postEpisodeSeen, with the same mapping
     * as the other string-result calls.
     */
    suspend fun updateSeenApi(
        seenRequest: SeenRequest
    ): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            val response: Response<ApiResponse> = api.postEpisodeSeen(seenRequest)
            if (response.isSuccessful) {
                response.body()?.let { apiResponse ->
                    ApiConnectionString.Connected(apiResponse.success, apiResponse.response)
                } ?: ApiConnectionString.Failed("Sin Respuesta")
            } else ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
        } catch (e: IOException) {
            ApiConnectionString.Failed(errorMapper.errorMessage(e))
        } catch (_: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        }  catch (_: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }

    /**
     * This method takes no input and calls api.checkNotifications, mapping the result like the
     * other string-result methods.
     */
    suspend fun updateTokensApi(): ApiConnectionString = withContext(Dispatchers.IO) {
        try {
            val response: Response<ApiResponse> = api.checkNotifications()
            if (response.isSuccessful) {
                response.body()?.let { apiResponse ->
                    ApiConnectionString.Connected(apiResponse.success, apiResponse.response)
                } ?: ApiConnectionString.Failed("Sin Respuesta")
            } else ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
        } catch (e: IOException) {
            ApiConnectionString.Failed(errorMapper.errorMessage(e))
        } catch (_: JsonSyntaxException) {
            ApiConnectionString.Failed("No se pudo procesar la información.")
        }  catch (_: Exception) {
            ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
        }
    }
}
