/*
 * Shows a chat web page under a top bar with a back button and a banner. When the page asks to
 * pick a file, its chrome client uses one of two activity-result launchers made here, and each
 * launcher passes its result back to that client. The WebView appears only after the view model
 * has built a chat URL that goes past its base URL. On each update the WebView gets its settings
 * and the chrome client, asks the view model to show an ad, and loads the URL.
 */
package aplicaciones.paleta.legionanimexs.chat

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import aplicaciones.paleta.legionanimexs.core.ui.views.engagement.BannerManagerView
import aplicaciones.paleta.legionanimexs.ui.theme.AppTheme

/**
 * The screen reads viewModel.chatUrl state, so it recomposes when the view model's init coroutine
 * fills that value in.
 */
@Composable
fun ChatScreen(navController: NavHostController, viewModel: ChatViewModel) {
    val context = LocalContext.current
    var chosenFile by remember { mutableStateOf<Any?>(null) }
    var chosenFileLollipop by remember { mutableStateOf<Any?>(null) }
    // The page's chrome client opens its file chooser through the two launchers, which hand their
    // results back to it.
    lateinit var chromeClient: MyWebChromeClient
    // Each launcher stores the returned Intent data only on RESULT_OK, but it forwards every
    // result, cancelled ones too, to the chrome client so the page's pending request is always
    // answered.
    var fileChooserLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(), remember { { res: ActivityResult -> if (res.resultCode == Activity.RESULT_OK) chosenFile = res.data; chromeClient.onFileChosen(res) } })
    var fileChooserLauncherLollipop = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(), remember(context) { { res: ActivityResult -> if (res.resultCode == Activity.RESULT_OK) { chosenFileLollipop = res.data }; chromeClient.onFileChosen(res) } })
    // The client is remembered with the context and both launchers as keys, so a new one is built
    // only when one of them changes. It must be assigned here, before any launcher result can
    // arrive, because the callbacks read the lateinit variable.
    chromeClient = remember(context, fileChooserLauncher, fileChooserLauncherLollipop) { MyWebChromeClient(context, fileChooserLauncher, fileChooserLauncherLollipop) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Chat") }, navigationIcon = { IconButton(onClick = remember(navController) { { navController.popBackStack() } }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }, colors = AppTheme.primaryTopAppBarColors()) }
    ) { pad ->
        Column(modifier = Modifier.padding(pad).background(Color.White)) {
            Spacer(Modifier.height(12.dp))
            BannerManagerView(Modifier.fillMaxWidth())
            Spacer(Modifier.height(8.dp))
            // The chat is only shown once a box tag has been appended to the base URL
            if (!TextUtils.isEmpty(viewModel.chatUrl.value) && viewModel.chatUrl.value != viewModel.chatBaseUrl) {
                // The factory only creates a bare WebView, and the updater does all the setup.
                val factory = remember<(Context) -> WebView> { { ctx -> WebView(ctx) } }
                // AndroidView runs this after the factory and again whenever state read inside it
                // changes. Because it reads chatUrl.value, a new URL causes a fresh loadUrl.
                val updater = remember(viewModel, context, fileChooserLauncher, fileChooserLauncherLollipop) {
                    { wv: WebView ->
                        wv.settings.apply { javaScriptEnabled = true; setSupportZoom(true); builtInZoomControls = true; displayZoomControls = false; loadWithOverviewMode = true; domStorageEnabled = true }
                        wv.webChromeClient = chromeClient
                        // This may run on every update, so repeat ad attempts are stopped only by
                        // adPending in the view model.
                        viewModel.showAd()
                        wv.loadUrl(viewModel.chatUrl.value)
                    }
                }
                AndroidView(factory = factory, update = updater)
            }
        }
    }
}
