/*
 * Passes the format value straight to updateFormat on favoriteUseCase's repository.
 */
package aplicaciones.paleta.legionanimexs.favorites.ui.viewmodels

internal suspend fun FavoritesViewModel.updateFormatList(format: Int) {
    favoriteUseCase.repository.updateFormat(format)
}
