/*
 * Wraps calls to an episodes backend and to the Jikan API, and turns each HTTP outcome into an
 * ApiConnection or ApiConnectionString result. Every method runs on Dispatchers.IO and takes the
 * same path: call the endpoint, check isSuccessful, check for a non-null body, then map the body
 * into a Connected result. A non-2xx status, an empty body or a thrown exception becomes a Failed
 * result with a fixed Spanish message. The class holds no mutable state beyond its injected
 * dependencies, so its methods need no particular call order.
 */
package aplicaciones.paleta.legionanimexs.synopsis.data.network.response

import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.utils.UWeb
import aplicaciones.paleta.legionanimexs.synopsis.data.EpisodesApiInterface
import aplicaciones.paleta.legionanimexs.synopsis.data.JikanApiInterface
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.EpisodeSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.MarkAsSeenRequest
import aplicaciones.paleta.legionanimexs.synopsis.data.network.request.RatingRequest

import com.google.gson.JsonSyntaxException

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodesApiService(
	private val episodesApi: EpisodesApiInterface,
	private val jikanApi: JikanApiInterface,
	private val web: UWeb,
) {
	/**
	 * When body.success is 1 the whole body is returned; for any other value (for example 0) only
	 * body.response is returned, cast to String. If that field is not a String, the cast throws
	 * and the generic Exception branch answers.
	 */
	suspend fun getEpisodesApi(
		jikanId: Int,
	) : ApiConnection = withContext(Dispatchers.IO){
		try {
			val response = episodesApi.fetchEpisodes(jikanId)
			if(response.isSuccessful){
				val body = response.body()
				if(body != null){
					if(body.success == 1){
						return@withContext ApiConnection.Connected(body.success,body)
					}
					return@withContext ApiConnection.Connected(body.success,body.response as String)
				}
				return@withContext ApiConnection.Failed("Sin Respuesta", 0)
			}
			return@withContext ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
		}catch (io: IOException){
			return@withContext ApiConnection.Failed(web.errorMessage(io), 1)
		}catch (io: JsonSyntaxException){
			return@withContext ApiConnection.Failed("No se pudo procesar la información.", 0)
		}catch (ex: Exception){
			return@withContext ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
		}
	}

	/**
	 * The type argument picks the endpoint: 0 means pictures, 1 characters and 2 videos. Any other
	 * value, such as 3 or -1, falls through to recommendations. A non-null successful body is
	 * always reported as Connected with code 1, because Jikan bodies carry no success flag to
	 * inspect.
	 */
	suspend fun getJikanApi(
		jikanId: Int,
		type: Int
	) : ApiConnection = withContext(Dispatchers.IO){
		try {
			// type selects which Jikan endpoint is queried
			val response = when(type){
				0 ->{ jikanApi.getPictures(jikanId) }
				1 ->{ jikanApi.getCharacters(jikanId) }
				2 ->{ jikanApi.getVideos(jikanId) }
				else ->{ jikanApi.getRecommendations(jikanId) }
			}

			if(response.isSuccessful){
				val body = response.body()
				if(body != null){
					return@withContext ApiConnection.Connected(1,body)
				}
				return@withContext ApiConnection.Failed("Sin Respuesta", 0)
			}
			// Unlike the other methods, this error text also appends the HTTP reason phrase to the
			// status code.
			return@withContext ApiConnection.Failed("Error en la respuesta: ${response.code()} ${response.message()}", 0)
		}catch (io: IOException){
			return@withContext ApiConnection.Failed(web.errorMessage(io), 0)
		}catch (io: JsonSyntaxException){
			return@withContext ApiConnection.Failed("No se pudo procesar la información.", 0)
		}catch (ex: Exception){
			return@withContext ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
		}
	}

	/**
	 * Uses the same success mapping as getEpisodesApi: the full body when success is 1, otherwise
	 * body.response cast to String.
	 */
	suspend fun markAsSeenAll(
		request: MarkAsSeenRequest
	) : ApiConnection = withContext(Dispatchers.IO){
		try {
			val response = episodesApi.markFullEpisodeAsSeen(request)
			if(response.isSuccessful){
				val body = response.body()
				if(body != null){
					if(body.success == 1){
						return@withContext ApiConnection.Connected(body.success,body)
					}
					return@withContext ApiConnection.Connected(body.success,body.response as String)
				}
				return@withContext ApiConnection.Failed("Sin Respuesta", 0)
			}
			return@withContext ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
		}catch (io: IOException){
			return@withContext ApiConnection.Failed(web.errorMessage(io), 0)
		}catch (io: JsonSyntaxException){
			return@withContext ApiConnection.Failed("No se pudo procesar la información.", 0)
		}catch (ex: Exception){
			return@withContext ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
		}
	}

	/**
	 * Returns the lighter ApiConnectionString, so body.success and body.response are passed
	 * through without a cast, whatever the success value. Failed results here carry only a
	 * message.
	 */
	suspend fun setEpisodeSeenApi(
		setEpisode: EpisodeSeenRequest
	) : ApiConnectionString = withContext(Dispatchers.IO){
		try {
			val response = episodesApi.markEpisodeSeen(setEpisode)

			if(response.isSuccessful){
				val body = response.body()
				if(body != null){
					return@withContext ApiConnectionString.Connected(body.success,body.response)
				}
				return@withContext ApiConnectionString.Failed("Sin Respuesta")
			}
			return@withContext ApiConnectionString.Failed("Error en la respuesta: ${response.code()}")
		}catch (io: IOException){
			return@withContext ApiConnectionString.Failed(web.errorMessage(io))
		}catch (io: JsonSyntaxException){
			return@withContext ApiConnectionString.Failed("No se pudo procesar la información.")
		}catch (ex: Exception){
			return@withContext ApiConnectionString.Failed("Hubo un error, intente nuevamente por favor.")
		}
	}

	/**
	 * Follows the same body-versus-response split as markAsSeenAll. A rating that the server
	 * rejects still yields Connected, with the server's success value and message.
	 */
	suspend fun setRating(
		setRating: RatingRequest
	) : ApiConnection = withContext(Dispatchers.IO){
		try {
			val response = episodesApi.submitRating(setRating)
			if(response.isSuccessful){
				val body = response.body()
				if(body != null){
					if(body.success == 1){
						return@withContext ApiConnection.Connected(body.success,body)
					}
					return@withContext ApiConnection.Connected(body.success,body.response as String)
				}
				return@withContext ApiConnection.Failed("Sin Respuesta", 0)
			}
			return@withContext ApiConnection.Failed("Error en la respuesta: ${response.code()}", 0)
		}catch (io: IOException){
			return@withContext ApiConnection.Failed(web.errorMessage(io), 0)
		}catch (io: JsonSyntaxException){
			return@withContext ApiConnection.Failed("No se pudo procesar la información.", 0)
		}catch (ex: Exception){
			return@withContext ApiConnection.Failed("Hubo un error, intente nuevamente por favor.", 0)
		}
	}
}
