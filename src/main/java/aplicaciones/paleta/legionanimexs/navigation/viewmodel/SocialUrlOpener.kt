/*
 * Looks up a social URL in settings by index and passes it, together with the context, to
 * commonFunctions.openUrl.
 */
package aplicaciones.paleta.legionanimexs.navigation.viewmodel

import android.content.Context

class SocialUrlOpener(private val viewModel: NavigationViewModel, private val socialIndex: Int, private val context: Context) {
    suspend fun run() {
        val url = viewModel.settings.getSocialUrl(socialIndex)
        viewModel.commonFunctions.openUrl(context, url)
    }
}
