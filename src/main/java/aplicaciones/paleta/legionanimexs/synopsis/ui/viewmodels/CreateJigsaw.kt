/*
 * Runs the jigsaw use case on a photo collection and reports its start and its result through the
 * snackbar.
 */
package aplicaciones.paleta.legionanimexs.synopsis.ui.viewmodels

import android.content.Context

import aplicaciones.paleta.legionanimexs.wallpapers.ui.models.PhotoCollectionModel

suspend fun SynopsisViewModel.createJigsaw(context: Context, photoCollection: PhotoCollectionModel) {
    snackBar.showMessage("Comenzando...")
    // Suspends until the use case returns; the returned msg is shown either way.
    val wallpaper = jigsawUseCase.jigsaw(context, photoCollection)
    if (wallpaper.valid) snackBar.showMessage(wallpaper.msg)
    else snackBar.showMessage(wallpaper.msg)
}
