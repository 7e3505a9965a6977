/*
 * Sends the user's choice about new-anime notifications to the server and turns the reply into a
 * GeneralResponse. The call runs on the IO dispatcher. A Connected reply is judged by its success
 * code, and a Failed one passes its error text through. Only on success is the choice saved in
 * NotificationPreferences and applied to the Firebase topic, so local state changes only once the
 * server accepts it.
 */
package aplicaciones.paleta.legionanimexs.settings.data

import aplicaciones.paleta.legionanimexs.core.data.preferences.NotificationPreferences
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.domain.ApiConnectionString
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.notifications.MyFirebaseMessagingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsRepository(
    private val apiService: SettingsApiService,
    val notifications: NotificationPreferences,
    val sharedSettings: SharedSettingsRepository
) {
    suspend fun configNotificationForNewAnime(notifyNewAnimes: Boolean): GeneralResponse =
        withContext(Dispatchers.IO){
            // The Boolean is sent as 1 or 0, so true becomes ConfigRequest(1).
            val apiResponse = apiService.configNotificationForNewAnime(
                ConfigRequest(if(notifyNewAnimes) 1 else 0)
            )

            when (apiResponse) {
                is ApiConnectionString.Connected -> {
                    // 1 means success; -1 and 0 carry the server's error message
                    val success = apiResponse.success
                    // Any code other than -1, 0 or 1 also becomes an Error, with a fixed message
                    // instead of the server's.
                    return@withContext when (success) {
                        -1 -> GeneralResponse.Error(apiResponse.message)
                        0 -> GeneralResponse.Error(apiResponse.message)
                        1 -> {
                            notifications.setNotificationAllNewEmission(notifyNewAnimes)
                            MyFirebaseMessagingService().updateAllAnimesTopic(notifyNewAnimes)
                            GeneralResponse.Success(apiResponse.message)
                        }
                        else -> GeneralResponse.Error(".-.")
                    }
                }
                is ApiConnectionString.Failed -> return@withContext GeneralResponse.Error(
                    apiResponse.error
                )
            }
        }
}
