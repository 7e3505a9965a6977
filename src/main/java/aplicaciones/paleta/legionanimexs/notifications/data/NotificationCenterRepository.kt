/*
 * Returns the notification centre's list from the local Realm store, first refreshing that store
 * from the notifications API when a session or player id exists and UTime.isWithinPeriod(23,
 * lastTime, "mins") is false. Each API entry that arrives as a map is converted through Gson into
 * OpenedNotificationModel. The store is then written, trimmed and the fetch time stamped, in that
 * order. Whether or not a fetch happens, the returned list is always read back from Realm, so
 * callers get the whole stored set.
 */
package aplicaciones.paleta.legionanimexs.notifications.data

import aplicaciones.paleta.legionanimexs.core.data.model.NotificationEntity
import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnection
import aplicaciones.paleta.legionanimexs.core.domain.repository.AnimeRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.EpisodeSeenRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.NotificationsRepository
import aplicaciones.paleta.legionanimexs.core.domain.repository.SaveNotifications
import aplicaciones.paleta.legionanimexs.core.utils.UTime
import aplicaciones.paleta.legionanimexs.notifications.data.network.response.NotificationApiModel
import aplicaciones.paleta.legionanimexs.notifications.data.network.response.NotificationsApiResponse
import aplicaciones.paleta.legionanimexs.notifications.data.network.response.NotificationsApiService
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel

import com.google.gson.Gson

import io.realm.kotlin.query.Sort

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

// Lista de notificaciones para el centro de notificaciones

class NotificationCenterRepository(
    private val notifications: NotificationPreferences,
    val notificationsRepository: NotificationsRepository,
    val animeRepository: AnimeRepository,
    val episodeSeenRepository: EpisodeSeenRepository,
    private val notificationsApiService: NotificationsApiService,
    private val uTime: UTime,
    private val settings: SharedSettingsRepository
) {


    /**
     * Sorts by entity id, ascending when ascending is true; with ids 1, 2, 3 and ascending false
     * the result is 3, 2, 1.
     */
    suspend fun getAllNotifications(ascending: Boolean): List<OpenedNotificationModel> {


        val hasSession = settings.hasSession()
        // El playerId solo se consulta cuando no hay sesión
        val isBlocked = !hasSession && settings.getPlayerId().isBlank()
        // Blocked means neither a session nor a player id is available, so the network step is
        // skipped and only the local store is read.
        if (!isBlocked){

            // This time is stamped by setTimeNotifications after a successful save, and it gates
            // how often the API is called.
            val lastNotification = notifications.getTimeNotifications()
            val currentNotification = UTime.isWithinPeriod(23, lastNotification, "mins")


            if (!currentNotification) {
                // The network call, Gson conversion and Realm write run on the IO dispatcher, and
                // the caller resumes on its own context afterwards.
                withContext(Dispatchers.IO) {

                    val notificationsConnect = notificationsApiService.getNotificationsApi()

                    when (notificationsConnect){
                        is ApiConnection.Connected -> {
                            // Only success code 1 converts and stores data; -1 and 0 expect data
                            // to be a String message, and any other code yields a fixed error
                            // text.
                            val notificationsResponse = when(notificationsConnect.success){
                                1 -> NotificationsResponse.Success(
                                    run {

                                        // Assumes data is a NotificationsApiResponse whose
                                        // response is a list; otherwise the cast throws.
                                        val responseData = (notificationsConnect.data as NotificationsApiResponse).response as List<*>

                                        val jsonElement = Gson()

                                        val dataConverted: MutableList<OpenedNotificationModel> = mutableListOf()

                                        for (notification in responseData){
                                            // Transforma mapas a data class con Gson
                                            if (notification is Map<*,*>) {
                                                // Serialising the map back to JSON and parsing it
                                                // lets Gson match keys to NotificationApiModel
                                                // fields; entries that are not maps are skipped.
                                                val jsonData = jsonElement.toJson(notification)

                                                val rawResponse = jsonElement.fromJson(jsonData, NotificationApiModel::class.java)
                                                // Id 0 is given to every new item; null title, body
                                                // and link become empty strings, while kind and the
                                                // episode and anime ids pass through as received.
                                                val intoOpenNotification = OpenedNotificationModel(
                                                    0,
                                                    rawResponse.title?:"",
                                                    rawResponse.body?:"",
                                                    rawResponse.kind,
                                                    rawResponse.idEpisode,
                                                    rawResponse.idAnime,
                                                    rawResponse.link?:""
                                                )
                                                // Convertir a OpenedNotificationModel y agregar a la lista
                                                dataConverted.add(intoOpenNotification)
                                            }

                                        }


                                        // Runs SaveNotifications with the converted list as a
                                        // Realm write transaction; trimming comes after, so it
                                        // applies to a store that already holds the new rows.
                                        notificationsRepository.realm.write(
                                            SaveNotifications(0, dataConverted)
                                        )


                                            notificationsRepository.trimOldNotifications()



                                        // Stamped last, so if the write or trim throws, the time
                                        // is not updated and the next call fetches again.
                                        notifications.setTimeNotifications()


                                        dataConverted


                                    }
                                )

                                -1 -> NotificationsResponse.Error(notificationsConnect.data as String)
                                0  ->  NotificationsResponse.Error(notificationsConnect.data as String)
                                else -> NotificationsResponse.Error(".-.")
                            }
                            return@withContext notificationsResponse
                        }
                        is ApiConnection.Failed -> {
                            // A failed connection becomes an Error with the connection's error
                            // text; nothing is stored and the fetch time is left unchanged.
                            return@withContext NotificationsResponse.Error(notificationsConnect.error)
                        }

                    }

                }
            }

        }


        // TRUEPREDICATE matches every NotificationEntity, so the whole store is read, not just the
        // items fetched above.
        val notificationsFlow = notificationsRepository.realm
            .query<NotificationEntity>(NotificationEntity::class, "TRUEPREDICATE")
            .sort("id", if (ascending) Sort.ASCENDING else Sort.DESCENDING)
            .asFlow()

        // Only the first emission of the query flow is taken, giving a one-time snapshot; a flow
        // that emits nothing gives an empty list.
        val mapFlow = notificationsFlow.map { it.list }.firstOrNull() ?: emptyList()

        // description maps to message, idEp to episodeId and idAnime to animeId, with each stored
        // id kept.
        val mapped: List<OpenedNotificationModel>  = mapFlow.map {
            OpenedNotificationModel(
            id = it.id,
            title = it.title,
            message = it.description,
            kind = it.kind,
            episodeId = it.idEp,
            animeId = it.idAnime,
            link = it.link
            )
        }

        return mapped


    }



}
