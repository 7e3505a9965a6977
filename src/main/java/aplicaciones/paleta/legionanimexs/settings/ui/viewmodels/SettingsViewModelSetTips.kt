/*
 * Saves the tips style through the recent repository's tips store, then updates tipsStyle state.
 */
package aplicaciones.paleta.legionanimexs.settings.ui.viewmodels

internal suspend fun applySetTips(viewModel: SettingsViewModel, tipsValue: Int) {
    viewModel.settingsUseCase.recentRepository.tips.setTipsStyle(tipsValue)
    viewModel.tipsStyle.setIntValue(tipsValue)
}
