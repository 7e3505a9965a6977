/*
 * Saves the image-show flag through the shared settings repository, then updates view-model state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun SettingsViewModel.setImageShow(imageShow: Boolean) {
    sharedSettingsRepository.setImageShow(imageShow)
    goToLastVideo.value = imageShow
}
