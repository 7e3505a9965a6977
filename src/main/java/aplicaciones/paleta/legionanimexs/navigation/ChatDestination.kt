/*
 * Shows the chat screen after giving its ChatViewModel an ad manager and asking it to show an ad.
 * The remember block is keyed on the ViewModel, so that setup runs again only when a different
 * ViewModel instance arrives, not on every recomposition. ChatScreen then receives the same
 * ViewModel and the NavHostController.
 */
package aplicaciones.paleta.legionanimexs.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.chat.ChatScreen
import aplicaciones.paleta.legionanimexs.chat.ChatViewModel
import aplicaciones.paleta.legionanimexs.core.utils.UnityAdsManager

internal class ChatDestination(
    private val context: Context,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Both steps run in order on the entry-scoped ViewModel once when this destination
        // enters composition.
        val chatModel = hiltViewModel<ChatViewModel>()
        remember(chatModel) {
            chatModel.apply {
                // The manager is built from the Context given at construction and assigned first,
                // so it is already set when showAd is called on the next line.
                unityAdsManager = UnityAdsManager(context)
                showAd()
            }
        }
        ChatScreen(navController, chatModel)
    }
}
