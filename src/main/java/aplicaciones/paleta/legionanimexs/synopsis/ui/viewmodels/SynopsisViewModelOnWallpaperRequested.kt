/*
 * Chooses where to send the user for wallpapers of the selected anime. If the wallpapers
 * repository returns a photo collection for its id, navigation goes to the in-app collection
 * screen; otherwise a web page with an image search opens. The response is checked only for its
 * type, and its contents are not used. Loading is cleared on each exit path, and isProcessing is
 * reset after normal completion.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.navigation.Routes
import aplicaciones.paleta.legionanimexs.wallpapers.data.PhotoCollectionResponse
import kotlinx.coroutines.launch
import java.net.URLEncoder

fun SynopsisViewModel.onWallpaperRequested(navController: NavController){

    viewModelScope.launch {
        try {
            try {
                val animeId = synopsis.selectedAnime.id
                when(synopsisUseCase.wallpapersRepository.getPhotoCollection(animeId)){
                    is PhotoCollectionResponse.Success -> {
                        navController.navigate(Routes.PhotoCollectionArgs(
                            synopsis.selectedAnime.id,
                            synopsis.selectedAnime.name,
                            false
                        ))
                    }
                    is PhotoCollectionResponse.Error -> {
                        // The anime name is URL-encoded as UTF-8 so that spaces and symbols stay
                        // intact in the query, and fixed search terms for phone anime wallpapers
                        // follow it.
                        val url = "https://www.google.com/search?q=${URLEncoder.encode(synopsis.selectedAnime.name, "UTF-8")}+anime+wallpaper+phone&safe=off&rlz=1C5CHFA_enMX776MX776&sxsrf=ALeKk03ohjNfrYOsY2EzexFg2IF_SpdtGQ:1603818804344&source=lnms&tbm=isch&sa=X&ved=2ahUKEwicvffQotXsAhUQPK0KHfosA1wQ_AUoAXoECAMQAw&biw=1280&bih=576"
                        navController.navigate(Routes.WebContent(url, "Galería"))
                    }
                }
                setLoading(false)
            } catch (error: Exception){
                setLoading(false)
                snackBar.showMessage("Error ${error.message}")
            }
        } catch (error: Throwable) {
            // Throwables that are not exceptions still reset the loading state before propagating
            setLoading(false)
            throw error
        }
        isProcessing.value = false
    }
}
