/*
 * Holds the Compose state for the music screens and loads it through the injected LyricsUseCase
 * inside viewModelScope coroutines. The anime song list loads first into opedList, the search box
 * then filters that list into queryResultsFlow, and choosing an anime fills mediaFiles. A media
 * file is then opened either by routing its links or by picking its watch and download links. The
 * showAd flag is shared by every loader: each turns it off before loading and back on after a
 * success, and showAdIfSuccessful asks the use case whether an interstitial may load only while
 * the flag is on.
 */
package aplicaciones.paleta.legionanimexs.music.ui.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.music.data.LyricsResponse
import aplicaciones.paleta.legionanimexs.music.data.MediaFilesResponse
import aplicaciones.paleta.legionanimexs.music.data.network.response.OpedListApiModel
import aplicaciones.paleta.legionanimexs.music.domain.LyricsUseCase
import aplicaciones.paleta.legionanimexs.music.ui.model.MediaFileModel
import aplicaciones.paleta.legionanimexs.navigation.Routes
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class MusicViewModel@Inject constructor(
    private val lyricsUseCase: LyricsUseCase
) : ViewModel()  {

    val snackBarViewModel : SnackBarViewModel = SnackBarViewModel()
    private val alertViewModel: AlertViewModel = AlertViewModel()

    /**
     * Assigned from outside; while it is null, showAdIfSuccessful still queries the use case but
     * loads no interstitial.
     */
    var adsManager : UnityAdsManager ? = null

    val isLoading = mutableStateOf(false)
    private val showAd = mutableStateOf(false)

    fun setShowAd(state : Boolean) { showAd.value = state }

    val opedList = mutableStateListOf<OpedListApiModel>()
    val isReady = mutableStateOf(false)
    val mediaFilesRequested = mutableStateOf(false)

    // Modelo para la busqueda en la parte superior
    private val queryResults = MutableStateFlow<List<String>>(emptyList())
    val queryResultsFlow = queryResults.asStateFlow()

    // Media para el anime seleccionado
    val mediaFiles = mutableStateListOf<MediaFileModel>()
    val hasLinks = mutableStateOf(false)
    val watchLink = mutableStateOf("")
    val downloadLink = mutableStateOf("")

    /**
     * The ad is only considered after a successful load. On an error result or an exception,
     * showAd stays false, so no ad is requested.
     */
    fun onLyricsAnimeListRequested() {
        setShowAd(false)
        snackBarViewModel.showNotice("Cargando...")
        viewModelScope.launch {
            try {
                isLoading.value = true
                val result = lyricsUseCase.invoke()
                when(result){
                    is LyricsResponse.Error -> snackBarViewModel.showMessage(result.message)
                    is LyricsResponse.Success -> {
                        opedList.clear()
                        // Each element is cast; an element of another type throws
                        // ClassCastException, which the catch below shows as an "Error" message.
                        opedList.addAll(result.animes.map { it as OpedListApiModel })

                        // En caso de presentar algun aviso se muestra en el snack en un mensaje corto
                        if (result.warning.isNotEmpty()) snackBarViewModel.showMessage(result.warning)

                        setShowAd(true)
                        // The count is passed unchanged to lyricsUseCase.showAd, which decides
                        // whether an ad is available.
                        showAdIfSuccessful(3)
                    }
                }

            }catch (error: Exception){
                snackBarViewModel.showMessage("Error ${error.message}")
            }finally {

                // Runs on success, error and exception alike, so the loading indicator never stays
                // on.
                isLoading.value = false
            }

        }
    }

    /**
     * Each call launches its own filtering coroutine on Dispatchers.Default and publishes only
     * names. A match on alternativeName still yields the primary name. An empty query matches
     * every entry, so all names are returned.
     */
    fun onQueryChanged(query: String) {
        viewModelScope.launch {
            val filteredList = withContext(Dispatchers.Default) {
                val safeQuery = query.lowercase()
                opedList
                    .filter { music ->
                        music.name.contains(safeQuery, ignoreCase = true) ||
                                (music.alternativeName?.contains(safeQuery, ignoreCase = true) == true)
                    }
                    .map { it.name }
            }

            queryResults.value = filteredList
        }
    }

    fun onMediaFilesForAnime(animeId : Int) {

        // Only the first call does any work while this flag is false; later calls with any animeId
        // return at once.
        if(!mediaFilesRequested.value) {

            setShowAd(false)

            snackBarViewModel.showNotice("Cargando...")

            viewModelScope.launch {

                try {

                    isLoading.value = true

                    when(val  result = lyricsUseCase.getMediaFilesByAnime(animeId)){

                        is MediaFilesResponse.Error -> {

                            snackBarViewModel.showMessage(result.message)


                        }
                        is MediaFilesResponse.Success -> {

                            mediaFiles.clear()
                            mediaFiles.addAll(result.mediafiles.map { it as MediaFileModel })

                            // En caso de presentar algun aviso se muestra en el snack en un mensaje corto
                            if (result.warning.isNotEmpty()) snackBarViewModel.showMessage(result.warning)

                            // Only re-enables the flag; no ad is requested on this path.
                            setShowAd(true)

                        }
                    }



                }catch (error: Exception){

                    snackBarViewModel.showMessage("Error ${error.message}")

                } finally {

                    isLoading.value = false

                }

            }

            // Set right after launching, before the request finishes and whatever its outcome, so
            // repeated taps during loading and retries after a failure are all ignored.
            mediaFilesRequested.value = true



        }

    }


    // Funcion para mostrar el anuncio de manera independiente
    private suspend fun showAdIfSuccessful(count : Int) {
        // Callers must set showAd to true first, otherwise this returns without asking the use
        // case.
        if (!showAd.value) { return }
        val available = lyricsUseCase.showAd(count)
        if (available) { adsManager?.loadInterstitial() }
    }

    /**
     * The ad check runs in the same coroutine before the when, so redirection waits for
     * showAdIfSuccessful to return. For example, kindFile 4 opens watchLinkFull, kindFile 3 or 7
     * opens readLink, and kindFile 0 or 1 navigates with the media file itself as the route.
     */
    fun evaluteWhereRedirect(mediafile: MediaFileModel, navController : NavHostController, context: Context) {
        viewModelScope.launch {
            setShowAd(true)
            showAdIfSuccessful(5)
            // Tipos 2 y 4 abren el enlace completo; los demas mayores a 2 abren el enlace de lectura
            when {
                (mediafile.kindFile == 2 || mediafile.kindFile == 4) -> {
                    openLink(context, mediafile.watchLinkFull, navController) }
                mediafile.kindFile > 2 -> openLink(context, mediafile.readLink, navController)
                else -> navController.navigate(mediafile)
            }
        }
    }

    fun updateLinks(isWithTvSize: Int, mediafile: MediaFileModel) {
        // Only the value 1 selects the TV-size links; 0 and every other value select the
        // full-length links.
        if(isWithTvSize == 1){
            watchLink.value = mediafile.watchLinkTvSize
            downloadLink.value = mediafile.dwnLinkTvSize
        }else{
            watchLink.value = mediafile.watchLinkFull
            downloadLink.value = mediafile.dwnLinkFull
        }
        hasLinks.value = true
    }

    private fun openLink(context: Context, link : String, navController : NavHostController){
        // A blank link does nothing, with no message or navigation.
        if(link.isNotBlank()){
            when {
                // The substring check sends links containing "youtu" to an external app through
                // ACTION_VIEW. Every other link opens in the in-app WebContent screen under the
                // fixed title "Manga".
                link.contains("youtu") ->
                {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    context.startActivity(intent)
                }
                else ->
                    navController.navigate(
                        Routes.WebContent(
                            url = link,
                            title = "Manga"
                        )
                    )
            }
        }
    }
}
