/*
 * Keeps the Compose state for the wallpaper screens (the anime list, name search results and one
 * anime's wallpapers) and runs the photo actions: set as wallpaper, save, share and jigsaw. The
 * private loading flag gates interstitial ads: a fetch clears it, success sets it, and then
 * showAdIfSuccessful asks the repository's shouldShowAd with a per-action frequency. initAds must
 * run first, or the ads manager stays null and no interstitial is loaded. Search filters the
 * in-memory animes list, so it finds nothing until onWallpaperAnimeListRequested has filled that
 * list.
 */
package aplicaciones.paleta.legionanimexs.wallpapers.ui.viewmodels

import android.content.Context
import android.content.Intent

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AlertViewModel
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.SnackBarViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UImages
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager
import aplicaciones.paleta.legionanimexs.jigsaw.domain.JigsawUseCase
import aplicaciones.paleta.legionanimexs.wallpapers.data.PhotoCollectionResponse
import aplicaciones.paleta.legionanimexs.wallpapers.data.WallpapersResponse
import aplicaciones.paleta.legionanimexs.wallpapers.data.network.WallpaperAnimeApiModel
import aplicaciones.paleta.legionanimexs.wallpapers.domain.WallpaperUseCase
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel
import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.ValidWallpaper

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class WallpapersViewModel @Inject constructor(
    private val wallpaperUseCase: WallpaperUseCase,
    private val jigsawUseCase: JigsawUseCase,
    private val images: UImages,
) : ViewModel() {

    /**
     * Stays null until initAds runs; the ?. call in showAdIfSuccessful then skips loading an
     * interstitial.
     */
    private var initializeAdsManager: UnityAdsManager? = null

    val snackBar = SnackBarViewModel()
    private val alert = AlertViewModel()

    // animes
    val animes = mutableStateListOf<WallpaperAnimeApiModel>()
    val animeLoading = mutableStateOf(false)
    /**
     * Used only as the ad gate read by showAdIfSuccessful; animeLoading is the flag that tracks
     * fetch progress for the UI.
     */
    private val loading = mutableStateOf(false)

    val busy = mutableStateOf(false)

    // wallpapers
    private val animeRequested = mutableStateOf(false)
    /**
     * Although named as a page, it is filled from the response's blurLvl in onWallpapersForAnime.
     */
    val currentPage = mutableIntStateOf(0)
    val wallpapers = mutableStateListOf<PhotoCollectionModel>()
    /**
     * Holds anime names, not ids, so a caller that needs the matching model must look the name up
     * again in animes.
     */
    private val queryResults = MutableStateFlow<List<String>>(emptyList())
    val queryResultsFlow = queryResults.asStateFlow()

    /**
     * These values go unchanged to shouldShowAd: 3 for the anime list load, 1 for a wallpaper
     * load, and 6 for set, save and share.
     */
    companion object {
        private const val WALLPAPERS_INTERSTITIAL_FREQUENCY = 3
        private const val ANIME_SELECTION_INTERSTITIAL_FREQUENCY = 6
        private const val JIGSAW_START_INTERSTITIAL_FREQUENCY = 1
    }

    /**
     * Does nothing unless loading is true, so a failed or unfinished fetch never reaches
     * shouldShowAd; when that returns true it only calls loadInterstitial.
     */
    private suspend fun showAdIfSuccessful(frequency: Int) {
        if (loading.value) {
            val adCompleted = wallpaperUseCase.repository.shouldShowAd(frequency)
            if (adCompleted) initializeAdsManager?.loadInterstitial()
        }
    }

    /**
     * Sets loading to true first, so every image action passes the gate and consults shouldShowAd
     * before doing its work.
     */
    private suspend fun showAdThen() {
        setLoading(true)
        showAdIfSuccessful(frequency = ANIME_SELECTION_INTERSTITIAL_FREQUENCY)
    }

    private fun toValidWallpaper(photoCollection: PhotoCollectionModel): ValidWallpaper {
        // Falls back to the min URL only when full is blank; for example, full "" and min "x" give
        // "x".
        val imageUrl = photoCollection.full.ifBlank { photoCollection.min }

        // With both URLs blank, the user sees a snackbar, and callers return before launching any
        // coroutine.
        if (imageUrl.isBlank()) {
            snackBar.showMessage("Imagen no existente.")
            return ValidWallpaper(valid = false, imageUrl = imageUrl, msg = "")
        }

        return ValidWallpaper(valid = true, imageUrl = imageUrl, msg = "")
    }

    // ======================================
    //               Jigsaw



    fun jigsaw(context: Context, wallpaper: PhotoCollectionModel) {
        viewModelScope.launch {
            // Never touches ads; the use case's valid flag only decides whether its message shows
            // as a notice or as a message.
            snackBar.showNotice("Comenzando...")
            val response = jigsawUseCase.jigsaw(context, wallpaper)
            if (response.valid) {
                snackBar.showNotice(response.msg)
            } else {
                snackBar.showMessage(response.msg)
            }
        }
    }

    // ======================================
    //               Animes


    fun onQueryChanged(query: String) {
        // Each keystroke starts its own coroutine, and the last one to finish writes queryResults.
        viewModelScope.launch {
            queryResults.value =
                withContext(Dispatchers.Default) {

                    val text = query.lowercase()

                    // An empty query matches every anime, because contains("") is true; a null
                    // alternativeName counts as no match through the == true check.
                    animes.filter {
                        it.name.contains(text, ignoreCase = true)
                                || it.alternativeName?.contains(text, ignoreCase = true) == true
                    }.map { it.name }

                }
        }
    }

    fun onWallpaperAnimeListRequested() {
        // Clears the ad gate before the fetch, so only a Success branch can lead to an ad.
        setLoading(false)
        snackBar.showNotice("Cargando...")
        viewModelScope.launch {
            try {
                animeLoading.value = true
                val result = wallpaperUseCase()
                when (result) {
                    is WallpapersResponse.Error -> snackBar.showMessage(result.message)
                    is WallpapersResponse.Success -> {
                        animes.clear()
                        // Replaces the list instead of appending, so repeated calls do not
                        // duplicate entries.
                        animes.addAll(result.animes.map { it as WallpaperAnimeApiModel })
                        if (result.warning.isNotEmpty()) snackBar.showMessage(result.warning)
                        setLoading(true)
                        showAdIfSuccessful(frequency = WALLPAPERS_INTERSTITIAL_FREQUENCY)
                    }
                }
            } catch (ex: Exception) {
                // Any thrown exception becomes a snackbar message, and finally turns off
                // animeLoading on every path.
                snackBar.showMessage("Error ${ex.message}")
            } finally {
                animeLoading.value = false
            }
        }
    }

    // ======================================
    //              Wallpapers

    fun onWallpapersForAnime(animeIdToSearch: Int) {
        // Guards the fetch so it runs at most once per view model; later calls with other ids do
        // nothing.
        if (!animeRequested.value) {
            setLoading(false)
            snackBar.showNotice("Cargando...")
            viewModelScope.launch {
                try {
                    animeLoading.value = true
                    val result = wallpaperUseCase.getWallpapersByAnime(animeIdToSearch)
                    when (result) {
                        is PhotoCollectionResponse.Error -> snackBar.showMessage(result.message)
                        is PhotoCollectionResponse.Success -> {
                            currentPage.intValue = result.blurLvl
                            wallpapers.clear()
                            // Clears the old anime's wallpapers before adding, so the list never
                            // mixes two animes.
                            wallpapers.addAll(result.wallpapers.map { it as PhotoCollectionModel })
                            if (result.warning.isNotEmpty()) snackBar.showMessage(result.warning)
                            setLoading(true)
                            // Runs after the list is filled, so the wallpapers are already in
                            // state when the ad check suspends.
                            showAdIfSuccessful(frequency = JIGSAW_START_INTERSTITIAL_FREQUENCY)

                        }
                    }
                } catch (ex: Exception) {
                    snackBar.showMessage("Error ${ex.message}")
                } finally {
                    animeLoading.value = false
                }
            }
            // Set right after launch, before the fetch ends, so a second call while the first is
            // running is also ignored; it stays true after an Error or an exception too.
            animeRequested.value = true
        }

    }



    // ======================================
    //               GALLERY

    fun saveAtGallery(context: Context, wallpaper: PhotoCollectionModel) {
        val validImage = toValidWallpaper(photoCollection = wallpaper)

        // Validation runs on the calling thread, so a blank image is reported without starting a
        // coroutine.
        if (!validImage.valid) return

        viewModelScope.launch {
            // The save only starts after the suspending ad check returns.
            showAdThen()
            images.saveImageAtExternalDirectory(
                context,
                imageUrl = validImage.imageUrl,
                folderName = "legion_anime_fondos"
            )
        }
    }

    // ======================================
    //               ADS


    fun initAds(context: Context) {
        // Replaces any previous manager, so calling it again discards the earlier instance.
        initializeAdsManager = UnityAdsManager(context)
    }

    // ======================================
    //               OTHER

    fun setLoading(value: Boolean) {
        loading.value = value
    }

    /**
     * Options of the photo dialog, reported by their label resource; "Cancelar" does nothing.
     */
    fun onOptionSelected(option: Int, context: Context, wallpaper: PhotoCollectionModel) {
        // Compares against string resource ids; any other id, such as the cancel label, matches no
        // branch and does nothing.
        when (option) {
            R.string.set_as_wallpaper -> setWallpaper(context, wallpaper)
            R.string.save_photo -> saveAtGallery(context, wallpaper)
            R.string.share -> shareImage(context, wallpaper)
        }
    }

    fun setWallpaper(context: Context, wallpaper: PhotoCollectionModel) {
        val validImage = toValidWallpaper(photoCollection = wallpaper)

        if (!validImage.valid) return

        viewModelScope.launch {
            showAdThen()
            val imageUri = images.getUriFromImageUrl(
                context,
                imageUrl = validImage.imageUrl,
                imageName = "wallpaper"
            )
            // When no URI comes back, the method ends silently, with no snackbar.
            val imageUriIsValid = imageUri != null

            if (imageUriIsValid) {
                val intent = Intent(Intent.ACTION_ATTACH_DATA)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // The !! cannot fail here because the branch runs only when imageUri is not null;
                // contentUri turns it into the URI handed to other apps.
                intent.setDataAndType(
                    images.contentUri(context, imageUri!!), "image/*"
                )
                intent.putExtra("mimeType", "image/*")
                // The read grant lets the app picked in the chooser open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(
                    Intent.createChooser(intent, "Establecer como fondo")
                )
            }
        }
    }

    fun shareImage(context: Context, wallpaper: PhotoCollectionModel) {
        val validImage = toValidWallpaper(photoCollection = wallpaper)

        if (!validImage.valid) return

        viewModelScope.launch {
            showAdThen()
            val imageUri = images.getUriFromImageUrl(
                context,
                imageUrl = validImage.imageUrl,
                imageName = "share_image"
            )

            // As in setWallpaper, a null URI skips sharing without telling the user.
            if (imageUri != null) images.shareImage(
                context, imageUri
            )
        }
    }

}
