/*
 * Drives a dialog about the automatic-seen setting through the shared alertViewModel.
 * callAutomaticSeenDialog fills the alert with a formatted message and shows it. The two button
 * handlers store the user's answer in settings and then hide the alert. The dialog appears only
 * when the first-time flag is set and automatic seen is still off.
 */
package aplicaciones.paleta.legionanimexs.core.ui.viewmodels

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.core.data.preferences.SharedSettingsRepository
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions

import kotlinx.coroutines.launch

class AutomaticSeenDialogViewModel(
    private val settings: SharedSettingsRepository,
    private val commonFunctions: UCommonFunctions
) : ViewModel() {
    val alertViewModel = AlertViewModel()

    suspend fun callAutomaticSeenDialog() {
        // Returns without showing anything unless the first-time flag is true; this method never
        // changes that flag itself.
        if (!settings.isFirstTimeMarkAsSeen()) return
        val automaticSeen = settings.getAutomaticSeen()
        if (!automaticSeen) {
            // Joins the two string resources with a space and sets the second in bold.
            val messageToFormat = buildAnnotatedString {
                val beforeFormattedText = commonFunctions.context.getString(R.string.beforeAutomaticSeenDialog) + " "
                append(beforeFormattedText)
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(commonFunctions.context.getString(R.string.afterAutomaticSeenDialog))
                }
            }
            // Copies the current message so its other fields stay, and overrides only the text,
            // the visibility and the empty title.
            alertViewModel.message.value = alertViewModel.getMessage().copy(
                customMessage = messageToFormat,
                showAlert = true,
                title = ""
            )
        }
    }

    fun allowAutomaticSeen() {
        viewModelScope.launch {
            settings.setAutomaticSeen(true)
            alertViewModel.hide()
        }
    }

    fun cancelAutomaticSeen() {
        viewModelScope.launch {
            settings.setAutomaticSeen(false)
            alertViewModel.hide()
        }
    }
}
