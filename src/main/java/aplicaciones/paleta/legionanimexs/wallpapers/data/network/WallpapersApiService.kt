/*
 * Fetches the anime list, or one anime's wallpapers, through WallpapersApiInterface on the IO
 * dispatcher and turns each result into an ApiConnection. Both methods follow the same path. A
 * successful HTTP response with a body becomes Connected. It carries the whole body when its
 * success field is 1, and otherwise the body's response field cast to String. A missing body, an
 * unsuccessful status or a thrown exception becomes Failed with a Spanish message and code 0.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.data.network

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.wallpapers.data.WallpapersApiInterface
import com.google.gson.JsonSyntaxException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WallpapersApiService (
    private val wallpapersApi: WallpapersApiInterface,
    private val web: UWeb
){
    suspend fun getAnimeWallpaperList(): ApiConnection {
        // withContext runs the call off the caller's dispatcher and returns the value of the try
        // expression as the result.
        return withContext(Dispatchers.IO) {
            try {
                val response = wallpapersApi.getAnimeWallpaperList()
                if (response.isSuccessful) {
                    // body() can be null even when the status succeeded, and the elvis operator
                    // turns that case into a Failed "Sin Respuesta" result.
                    response.body()?.let { wallpapersResponse ->
                        if (wallpapersResponse.success == 1) {
                            ApiConnection.Connected(wallpapersResponse.success, wallpapersResponse)
                        } else {
                            // On failure the server's message is expected in the response field
                            ApiConnection.Connected(wallpapersResponse.success, wallpapersResponse.response as String)
                        }
                    } ?: ApiConnection.Failed("Sin Respuesta", 0)
                } else{
                    ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
                }
            } catch (e: IOException) {
                // The text for network failures comes from UWeb.errorMessage rather than from a
                // fixed string.
                ApiConnection.Failed(web.errorMessage(e), 0)
            } catch (e: JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                // Any other exception ends here, including a failed String cast of the response
                // field.
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }

        }
    }

    /**
     * Same flow as getAnimeWallpaperList, with idAnime passed to the API call.
     */
    suspend fun getWallpapersByAnime(idAnime: Int): ApiConnection {
        return withContext(Dispatchers.IO) {
            try {
                val response = wallpapersApi.getWallpapersByAnime(idAnime)
                if (response.isSuccessful) {
                    response.body()?.let { wallpaperResponse ->
                        if (wallpaperResponse.success == 1) {
                            ApiConnection.Connected(wallpaperResponse.success, wallpaperResponse)
                        } else {
                            ApiConnection.Connected(wallpaperResponse.success, wallpaperResponse.response as String)
                        }
                    } ?: ApiConnection.Failed("Sin Respuesta", 0)
                } else{
                    ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
                }
            } catch (e: IOException) {
                ApiConnection.Failed(web.errorMessage(e), 0)
            } catch (e: JsonSyntaxException) {
                ApiConnection.Failed("No se pudo procesar la información.", 0)
            } catch (e: Exception) {
                ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
            }
        }
    }
}
