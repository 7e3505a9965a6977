/*
 * Turns an exported XML anime list into a JSON payload for the repository, and sends favorite
 * listing, dropped reloads and removals either to the API or to local storage. The choice comes
 * from a source string the repository returns for each action. importFavorites reads the file with
 * a pull parser, builds one MyElementList per "anime" tag and fills it from the child tags that
 * follow. toJsonResponse then serializes that list. Every method returns Any, so callers get
 * either a repository result or a GeneralResponse or FavoritesResponse error.
 */
package aplicaciones.paleta.legionanimexs.favorites.domain

import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.directory.data.network.request.DirectorySearchRequest
import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesRepository
import aplicaciones.paleta.legionanimexs.favorites.data.FavoritesResponse
import aplicaciones.paleta.legionanimexs.favorites.data.network.request.FavoriteImportRequest
import aplicaciones.paleta.legionanimexs.favorites.ui.model.MyElementList

import java.io.ByteArrayInputStream
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class FavoriteUseCase(val repository: FavoritesRepository) {

    companion object {
        /**
         * Each element becomes an object with keys mal, name and kind. With org.json, putting a
         * null value drops the key, so an anime lacking a status has no kind key. The success flag
         * is the string "1", not a number.
         */
        fun toJsonResponse(elementList: ArrayList<MyElementList>): String {
            val elementsJsonArray = JSONArray()

            for (element in elementList) {
                val element1 = JSONObject()
                element1.put("mal", element.seriesAnimedbId)
                element1.put("name", element.seriesTitle)
                element1.put("kind", element.myStatus)
                elementsJsonArray.put(element1)
            }

            val mainJsonObject = JSONObject()
            mainJsonObject.put("success", "1")
            mainJsonObject.put("response", elementsJsonArray)
            return mainJsonObject.toString()
        }
    }

    suspend fun importFavorites(inputStream: ByteArrayInputStream) : Any {

        try {
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            // With namespace processing off, tag names are compared exactly as written, prefix
            // included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // A null encoding lets the parser detect it from the XML declaration or the byte
            // content.
            parser.setInput(inputStream, null)
            // Procesar el XML
            var event = parser.eventType
            var currentElement: MyElementList? = null
            val elementList = ArrayList<MyElementList>()

            while (event != XmlPullParser.END_DOCUMENT) {
                // The name is null for text and document events, which is why only START_TAG
                // events look at it.
                val parserName = parser.name
                when (event) {
                    XmlPullParser.START_TAG -> {
                        if (parserName != null) {
                            when (parserName) {
                                "anime" -> {
                                    // The new element goes into the list at once, so the child
                                    // tags after it change the same object already held there.
                                    // Child tags that appear before any "anime" tag are skipped
                                    // because currentElement is still null.
                                    currentElement = MyElementList()
                                    currentElement.seriesAnimedbId = null
                                    currentElement.seriesTitle = null
                                    currentElement.myStatus = null
                                    elementList.add(currentElement)
                                }
                                "series_animedb_id" -> currentElement?.seriesAnimedbId = parser.nextText()
                                "series_title" -> currentElement?.seriesTitle = parser.nextText()
                                "my_status" -> currentElement?.myStatus = parser.nextText()
                            }
                        }
                    }
                }
                event = parser.next()
            }

            val response = toJsonResponse(elementList)

            // An empty list returns an error without calling the repository.
            return if( elementList.isNotEmpty() ) {
                val data = FavoriteImportRequest(jsonSync = response)
                try {
                    repository.importDataApi( data )
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    GeneralResponse.Error("No fue posible importar los datos.")
                }
            } else GeneralResponse.Error("No hay datos para importar.")

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any exception while reading or parsing the file ends up as this same read
            // error.
            return GeneralResponse.Error("No fue posible leer el archivo.")
        }
    }

    suspend operator fun invoke(onlyDropped: Boolean, page: Int, searchRequest: DirectorySearchRequest): Any {
        // Any string not listed here falls back to reading local favorites without a warning.
        return when(repository.whereGetDataFavorites(onlyDropped) ) {
            "api" -> repository.getFavoritesFromApi( page, searchRequest )
            "localWithWarning" -> repository.getFavoritesFromLocal(true)
            "local" -> repository.getFavoritesFromLocal(false)
            "dbWithWarning" -> repository.getFavoritesFromRealm(true)
            "db" -> repository.getFavoritesFromRealm(false)
            "error" -> FavoritesResponse.Error("Favor de conectarse a una red.")
            else -> repository.getFavoritesFromLocal(false)
        }
    }

    suspend fun reloadDroppeds( searchRequest: DirectorySearchRequest ): Any {
        return when( repository.whereReloadDroppeds() ) {
            "api" -> repository.getDroppedsFromApi( searchRequest )
            "db" -> repository.getDroppedsFromRealm()
            else -> FavoritesResponse.Error("Error desconocido.")
        }
    }

    suspend fun removeFavoriteAndMore(id: Int, chapter: Int, haveSource: Boolean): Any {
        // The chapter is shifted by one before validation. For example, chapter 0 becomes 1 and
        // passes, while 6 becomes 7 and is rejected, so only inputs from 0 to 5 get through.
        val auxChapter = chapter.plus(1)
        if (id <= 0 || auxChapter <= 0 || auxChapter > 6 ) return GeneralResponse.Error("Error desconocido.")
        return when( repository.whereRemove() ) {
            "api" -> repository.removeFavoriteAndMoreApi( id, auxChapter, haveSource)
            else ->  repository.removeFavoriteAndMoreRealm( id, auxChapter, haveSource)
        }
    }

    suspend fun removeSeen(id: Int): Any {
        if (id <= 0 ) return GeneralResponse.Error("Error desconocido.")
        return when( repository.whereRemove() ) {
            "api" ->  repository.removeSeenApi( id )
            else -> {
                // The local removal result is ignored, so this branch always reports success.
                repository.removeSeenLocal(id)
                GeneralResponse.Success("Episodio removido exitosamente.")
            }
        }
    }
}
