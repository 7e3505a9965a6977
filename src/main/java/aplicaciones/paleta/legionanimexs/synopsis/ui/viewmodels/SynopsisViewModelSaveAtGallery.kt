/*
 * Saves the chosen wallpaper's image to external storage in the view model's coroutine scope, then
 * hides the preview.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import android.content.Context
import androidx.lifecycle.viewModelScope

import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.ValidWallpaper
import kotlinx.coroutines.launch

fun SynopsisViewModel.saveAtGallery(wallpaper: ValidWallpaper, context: Context){
    viewModelScope.launch {
        // No try/catch wraps this call, so a thrown error ends the coroutine before
        // setPreviewVisible runs.
        images.saveImageAtExternalDirectory(
            context,
            wallpaper.imageUrl,
            "legion_anime_fondos"
        )
        // The preview closes only after saveImage returns inside this coroutine.
        setPreviewVisible(false, null)
    }
}
