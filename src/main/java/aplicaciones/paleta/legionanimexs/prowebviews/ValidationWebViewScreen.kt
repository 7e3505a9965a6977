/*
 * Shows the web view for a video only once the view model is ready and its blocking settings are
 * empty. While readyState is false, a black full-screen loading message is shown. Once readyState
 * is true, the first entry of blockedDomains and the first rule of providerRules are each reduced
 * to a string. WebViewScreen opens the video's originalUrl only if both strings come out empty;
 * otherwise a black support-notice screen is shown instead.
 */
package aplicaciones.paleta.legionanimexs.prowebviews

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.navigation.NavController

import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import aplicaciones.paleta.legionanimexs.prowebviews.ui.viewmodels.VideoLinkProcessViewModel

@Composable
fun ValidationWebViewScreen(
    viewModel: VideoLinkProcessViewModel,
    videoInfo: VideoInfoModel,
    navController: NavController
){
    // collectAsState recomposes this screen whenever readyState emits, so the loading view is
    // replaced without any further call.
    val readyState = viewModel.readyState.collectAsState()

    if (!readyState.value) {
        Box(
            modifier = Modifier.fillMaxSize()
                .background(color = Color.Black, shape = RectangleShape)
        ) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = "Cargando...\n\nNuestro mail de soporte es soporte@app.example",
                color = Color.White
            )
        }
    }else{
        val allowedToLoad = viewModel.readyState.value && run {
            val blockedDomains = viewModel.blockedDomains?:""
            // A null or empty blockedDomains gives an empty first entry, which allows loading; for
            // "a.com,b.com" the first entry "a.com" survives the trim and blocks loading.
            val firstBlockedDomain = blockedDomains.split(",").firstOrNull()?.split(*charArrayOf())?.firstOrNull()?.trim()?:""
            val providerRules = viewModel.providerRules ?: ""
            var firstProviderValidator = ""
            // Only the first comma-separated rule is read; a null providerRules becomes "", whose
            // split still yields one empty rule rather than null, so the validator starts as "".
            val firstProviderRule = providerRules.split(",").firstOrNull()
            if (firstProviderRule != null) {
                val ruleParts = firstProviderRule.split("|")
                firstProviderValidator = ruleParts.firstOrNull() ?: ""
                // The first part is taken whole; the following parts add their first token
                for (part in ruleParts.drop(1)) {
                    if (part.startsWith("")) {
                        firstProviderValidator += part.removePrefix("").split(*charArrayOf()).firstOrNull() ?: ""
                    }
                }
            }
            "" == (firstProviderValidator + firstBlockedDomain)
        }

        // The concatenation is empty only when both the domain piece and the rule piece are empty,
        // so either one being non-empty shows the notice below instead of the web view.
        if (allowedToLoad) {
            WebViewScreen(
                viewModel,
                videoInfo.originalUrl,
                navController,
            )
        }else{
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(color = Color.Black, shape = RectangleShape)
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = "Le recordamos que nuestro mail de soporte es soporte@app.example",
                    color = Color.White
                )
            }
        }

    }
}
