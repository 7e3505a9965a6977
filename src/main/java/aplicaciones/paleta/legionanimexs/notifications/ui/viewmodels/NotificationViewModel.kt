/*
 * Holds the state of a notification list screen and turns taps on it into repository calls, system
 * calls and navigation. The list, the sort order, the loading flag and the first-load flag are
 * Compose state objects, so screens that read them redraw when coroutines on viewModelScope change
 * them. initialize runs the first load and arms a one-shot interstitial ad. The reload and delete
 * methods then rebuild the same list in place. buildGoToTextModel and goTo read the same
 * notification fields, link first and kind second, to choose the action label and the destination.
 */
package aplicaciones.paleta.legionanimexs.notifications.ui.viewmodels

import android.app.NotificationManager
import android.content.Context

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.core.domain.repository.DeleteNotificationBlock
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.notifications.domain.NotificationUseCase
import aplicaciones.paleta.legionanimexs.notifications.ui.model.GoToTextModel
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import aplicaciones.paleta.legionanimexs.synopsis.domain.SynopsisUseCase
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.EpisodeModel
import aplicaciones.paleta.legionanimexs.synopsis.ui.model.SelectedAnime
import aplicaciones.paleta.legionanimexs.videoplayers.ui.model.EpisodeForProviders

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Hilt injects only the two use cases and the helper. The alert model is created here, and
 * adsManager is assigned from outside.
 */
@HiltViewModel
class NotificationViewModel @Inject constructor(
    private val notificationUseCase: NotificationUseCase,
    private val synopsisUseCase: SynopsisUseCase,
    private val commonFunctions: UCommonFunctions
) : ViewModel() {

    // Lista observable de notificaciones
    val notifications = mutableStateListOf<OpenedNotificationModel>()

    // Estado para el orden de la lista
    val newestFirst = mutableStateOf(true)

    /**
     * Created directly rather than injected. removeAll hides it once the deletion finishes.
     */
    val alertViewModel = AlertViewModel()
    /**
     * True only while getNotifications is between clearing the list and refilling it.
     */
    val isLoading = mutableStateOf(false)

    // Para controlar el primer load
    val isFirstLoad = mutableStateOf(true)

    // Variables para el anuncio
    val shouldShowAd = mutableStateOf(false)
    /**
     * Stays null until set from outside. While it is null, showAdIfSuccessful loads nothing but
     * still clears the ad flag.
     */
    var adsManager: UnityAdsManager? = null


    /**
     * Rules are checked in this order. A non-blank link gives "Ir al enlace", visible. Kind 0 or
     * 99 gives a hidden button. Kind 2 gives "Ver Anime", visible. Any other kind gives "Ver
     * Episodio", visible, unless the title contains the fragment. For example, kind 5 with no link
     * and a matching title yields "Ver Episodio", hidden.
     */
    fun buildGoToTextModel(notification: OpenedNotificationModel): GoToTextModel {
        val model = GoToTextModel("Ver Episodio", false)
        model.text = "Ver Episodio"
        model.visibility = false
        if(notification.link.isNotBlank()){
            model.text = "Ir al enlace"
            model.visibility = true
            return model
        }
        when(notification.kind){
            0 ->{
                model.visibility = false
                return model
            }
            99 ->{
                model.visibility = false
                return model
            }
            else -> model.visibility = true
        }
        when(notification.kind){
            2 -> {
                model.text = "Ver Anime"
                return model
            }
            else -> model.text = "Ver Episodio"
        }
        // Case-insensitive substring match, reached only for kinds other than 0, 2 and 99 when the
        // link is blank.
        if (notification.title.contains("digo de verificaci", ignoreCase = true)) {
            model.visibility = false
            return model
        }
        return model
    }

    /**
     * The flag is cleared only when getTimesSynopsisRequested returns true. A false result leaves
     * shouldShowAd armed but nothing calls this again.
     */
    private suspend fun showAdIfSuccessful() {
        if (!shouldShowAd.value) return
        val result=synopsisUseCase.episodesRepository.episodesPreferences.getTimesSynopsisRequested()
        if(result){
            adsManager?.loadInterstitial()
            shouldShowAd.value=false
        }
    }

    fun getNotifications() {
        viewModelScope.launch {
            // The list is emptied before the fetch, so the screen shows an empty list while
            // isLoading is true.
            isLoading.value = true
            notifications.clear()
            // Reads newestFirst at the moment the coroutine runs, so reOrder's flipped value is
            // the one used.
            val allNotifications = notificationUseCase.centerRepository.getAllNotifications(newestFirst.value)
            notifications.addAll(allNotifications)
            isLoading.value = false
        }
    }

    fun reOrder() {
        viewModelScope.launch {
            // getNotifications starts its own coroutine, so this one only flips the flag and hands
            // off.
            newestFirst.value = !newestFirst.value
            getNotifications()
        }
    }

    fun removeNotification(notification: OpenedNotificationModel) {
        viewModelScope.launch {
            // Storage is changed first. The in-memory list is then filtered by id instead of
            // reloaded, which keeps the current order and avoids a loading pass.
            notificationUseCase.centerRepository.notificationsRepository.realm.write(
                DeleteNotificationBlock(notification.id)
            )
            // Actualizar la lista después de borrar
            val updatedList = notifications.filter { it.id != notification.id }
            // Clearing and refilling replaces the contents of the same state list, so observers of
            // notifications see the change.
            notifications.clear()
            notifications.addAll(updatedList)
        }
    }

    fun initialize() {
    // Guards against repeat calls, for example from recomposition, reloading the list or re-arming
    // the ad.
    if (isFirstLoad.value) {
        getNotifications()
        isFirstLoad.value = false
        // Must be set before showAdIfSuccessful runs, or its first check returns at once.
        shouldShowAd.value = true
        viewModelScope.launch {
            showAdIfSuccessful()
        }
    }
    }


    // Función para borrar todas las notificaciones
    fun removeAll(context: Context) {
        viewModelScope.launch {
            // deleteAll inside a Realm write removes every object in the repository's realm, not
            // just the notifications in this list.
            notificationUseCase.centerRepository.notificationsRepository.realm.write {
                deleteAll()
            }
            (context.getSystemService(
                Context.NOTIFICATION_SERVICE)
                    as NotificationManager
                    ).cancelAll()
            // Runs only after the write and the system cancelAll, so the list empties once storage
            // is cleared.
            notifications.clear()
            alertViewModel.hide()
        }
    }

    /**
     * A link opens the URL and stops there. Kind 2 navigates to the synopsis at once. Any other
     * kind looks up the anime and the episode in a coroutine and then navigates to the player
     * route.
     */
    fun goTo(notification: OpenedNotificationModel,context: Context, navController: NavController) {
        // Si la notificación tiene un enlace válido, lo abrimos
        if (notification.link.isNotBlank()) {
            commonFunctions.openUrl(context, notification.link)
            return
        }
        if(notification.kind== 2){
            navController.navigate(Routes.SynopsisArgs(notification.animeId))
        }else{
            // Si kind es 2, navega a SynopsisArgs, sino, construye un SelectedAnime
            viewModelScope.launch {
                // These defaults are what gets passed to navigation unless a looked-up name or the
                // title parsing below replaces them.
                var nameFistPart = "Episodio "
                var nameSecondPart = "Anime "
                val anime = notificationUseCase.centerRepository.animeRepository.findAnimeById(
                    notification.animeId)
                // Fallback image used when the anime id is not found locally.
                val imgUrl = anime?.imgUrlCdn ?: "https://lh3.googleusercontent.com/ZAD6hRxBmnJQR_M7tkRHL-JJ5ozzUXFdoq4XEyoJtneyiIR4zIR9XthA74VFfEW0pc4=w80"
                val animeName =anime?.name ?: ""
                val selectedAnime = SelectedAnime(
                    id = notification.animeId,
                    name = animeName,
                    imgUrlCdn = imgUrl
                )
                val episode=notificationUseCase.centerRepository.episodeSeenRepository.findEpisodeSeenById(
                    notification.episodeId)
                val episodeName=episode?.name ?: ""
                val episodeModel = EpisodeModel(
                    id = notification.episodeId,
                    name = episodeName,
                    releaseDate = "",
                    seens = 0,
                    seensAbrev = "",
                    seen = false
                )
                // A looked-up name replaces its default. A blank lookup keeps "Anime " or
                // "Episodio " unless the title parse below fills it.
                if (animeName.isNotBlank()) nameSecondPart = animeName
                if (episodeModel.name.isNotBlank()) nameFistPart = episodeModel.name
                // Title parsing runs only when a lookup gave a blank name, and it replaces only
                // the blank part. When both lookups succeed, the navigation below receives the
                // looked-up names.
                if(animeName.isBlank() || episodeModel.name.isBlank()) {
                    // Group 1 is lazy, so it stops at the first " de ". Group 2 runs to the last "
                    // disponible". For example, "Episodio 12 de Mi Anime disponible" gives "12"
                    // and "Mi Anime".
                    val notificationPattern = """Episodio (.+?) de (.+) disponible""".toRegex()
                    val matchResult = notificationPattern.find(notification.title)

                    val episodeNumber: String?
                    val animeFromTitle: String?

                    // Verifica si encontró la coincidencia.
                    if (matchResult != null) {
                        // g1 contiene el número del episodio, g2 contiene el título del anime.
                        val (g1, g2) = matchResult.destructured
                        episodeNumber = g1.trim()
                        animeFromTitle = g2.trim()
                    } else {
                        // Si la notificación no tiene el formato esperado, asigna null.
                        episodeNumber = null
                        animeFromTitle = null
                    }
                    // Title values fill only the parts whose lookup was blank. A title that does
                    // not match leaves the defaults in place.
                    if(animeName.isBlank() && animeFromTitle != null){
                        nameSecondPart=animeFromTitle
                    }
                    if(episodeModel.name.isBlank() && episodeNumber != null){
                        nameFistPart=episodeNumber
                    }
                }
                // imageName comes from the found anime or the fallback URL. The ids come straight
                // from the notification, whatever the lookups returned.
                navController.navigate(
                    route = EpisodeForProviders(
                        episodeName = nameFistPart,
                        animeName = nameSecondPart,
                        imageName = selectedAnime.imgUrlCdn,
                        episodeId = episodeModel.id,
                        animeId = selectedAnime.id,
                        false
                    )
                )
            }
        }
    }



}
