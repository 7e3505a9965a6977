/*
 * Hosts the app's single Compose screen and turns launch and re-delivered intents into navigation
 * input. onCreate parses notification extras, stores the intent in Compose state and builds the
 * themed NavigationManager tree. onNewIntent replaces that state, relaunches shortcut intents
 * once, and otherwise parses notifications again. The companion parser merges two key sets
 * (title/body/kind and push_*) into push_* extras on the same intent, records the notification in
 * the background when its kind is enabled, and republishes the intent so the composition sees it.
 */
package aplicaciones.paleta.legionanimexs

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.navigation.compose.rememberNavController
import aplicaciones.paleta.legionanimexs.core.ui.viewmodels.AppStateViewModel
import aplicaciones.paleta.legionanimexs.login.ui.viewmodel.AccessViewModel
import aplicaciones.paleta.legionanimexs.nativeplayer.NativePlayerViewModel
import aplicaciones.paleta.legionanimexs.navigation.NavigationManager
import aplicaciones.paleta.legionanimexs.notifications.ui.model.OpenedNotificationModel
import aplicaciones.paleta.legionanimexs.splash.ui.SplashViewModel
import aplicaciones.paleta.legionanimexs.ui.theme.Theme
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    val nativePlayerViewModel: NativePlayerViewModel by viewModels()
    /**
     * The composition reads intentState.value, so an intent assigned later by onNewIntent
     * recomposes NavigationManager with the new value.
     */
    private val intentState = mutableStateOf<Intent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the assignment below; handleNotificationIntent may already write
        // intentState, and the next line then stores the same intent object again.
        intent?.let { intent ->
            handleNotificationIntent(this, intent)
        }

        intentState.value = intent

        // The empty observer keeps liveData active while the activity is started; it does nothing
        // with the values.
        nativePlayerViewModel.liveData.observe(this) { }

        setContent {
            val appStateViewModel: AppStateViewModel by viewModels()
            val splashViewModel: SplashViewModel by viewModels()
            val accessViewModel: AccessViewModel by viewModels()
            val navController = rememberNavController()

            // Read from the launch intent only. LaunchedEffect keyed on it navigates once unless
            // the value changes, and launchSingleTop avoids stacking a copy of the destination
            // already on top.
            val shortcut = intent.getStringExtra("shortcut")

            // Starts as false until darkMode emits, so the first frame uses the light theme.
            val state by appStateViewModel.darkMode.collectAsState(initial = false)

            LaunchedEffect(shortcut) {
                shortcut?.let {
                    navController.navigate(it) {
                        launchSingleTop = true
                    }
                }
            }

            Theme(darkTheme = state, dynamicColor = false) {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(WindowInsets.systemBars),
                    color = MaterialTheme.colorScheme.background
                ) {
                    NavigationManager(
                        navController,
                        nativePlayerViewModel,
                        intentState.value,
                        accessViewModel,
                        splashViewModel,
                        appStateViewModel,
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        intentState.value = intent

        val destination = intent.getStringExtra("shortcut_destination")
        if (destination != null) {
            // The shortcut_relaunched flag stops a loop: CLEAR_TOP with SINGLE_TOP delivers the
            // relaunched intent back here on an existing instance, and the flag makes it return
            // without starting another.
            if (!intent.getBooleanExtra("shortcut_relaunched", false)) {
                val newIntent = Intent(this, MainActivity::class.java)
                newIntent.putExtra("shortcut_destination", destination)
                newIntent.putExtra("shortcut_relaunched", true)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(newIntent)
            }
            // Shortcut intents never reach notification parsing, whether flagged or not.
            return
        }

        // Exceptions from parsing are swallowed so a malformed notification intent leaves the
        // activity running; intentState already holds the raw intent.
        try {
            handleNotificationIntent(this, intent)
        } catch (_: Exception) {
        }
    }

    companion object {
        fun handleNotificationIntent(activity: MainActivity, intent: Intent) {
            val intentState = activity.intentState
            val extras = intent.extras
            if (extras == null)
                return
            val title =
                intent.getStringExtra("title") ?: intent.getStringExtra("push_title") ?: ""
            val message =
                intent.getStringExtra("body") ?: intent.getStringExtra("push_message") ?: ""
            // The string key wins when it parses as an int: kind="3" gives 3, while kind="x" or no
            // kind falls back to push_kind, defaulting to -1.
            val type = intent.getStringExtra("kind")?.toIntOrNull() ?: intent.getIntExtra(
                "push_kind",
                -1
            )
            val idAnime =
                intent.getStringExtra("id_anime")?.toIntOrNull() ?: intent.getIntExtra(
                    "push_idAnime",
                    -1
                )
            val idEp =
                intent.getStringExtra("id_ep")?.toIntOrNull() ?: intent.getIntExtra("push_idEp", -1)
            val link = intent.getStringExtra("link") ?: ""
            // A negative kind means the intent is not treated as a notification, so nothing is
            // stored and the intent is not rewritten.
            if (type <= -1)
                return
            val notification = OpenedNotificationModel(
                title = title,
                message = message,
                kind = type,
                episodeId = idEp,
                animeId = idAnime,
                link = link
            )
            val application = activity.applicationContext as MyApplication
            val notificationsRepository = application.notificationsRepository

            // Stores the opened notification only when its kind is enabled, then trims old entries
            CoroutineScope(Dispatchers.IO).launch {
                // This scope is not tied to the activity lifecycle; the database work runs after
                // this function returns, and the intent rewrite below does not wait for it.
                val isEnabled = application.notificationPreferences.getNotification(type)

                if (isEnabled) {
                    notificationsRepository.addNotification(notification)

                    notificationsRepository.trimOldNotifications()
                }
            }
            // Writing the values under push_* keys lets a later parse of this intent reach the
            // same values through the fallback branches.
            intent.action = "ACTION_SHOW_NOTIFICATION_SCREEN"
            intent.putExtra("push_idAnime", idAnime)
            intent.putExtra("push_idEp", idEp)
            intent.putExtra("push_title", title)
            intent.putExtra("push_message", message)
            intent.putExtra("push_kind", type)
            intent.putExtra("push_link", link)
            // Assigning into the state triggers recomposition with the
            // ACTION_SHOW_NOTIFICATION_SCREEN action set.
            intentState.value = intent
            intentState.value?.action = "ACTION_SHOW_NOTIFICATION_SCREEN"
        }
    }
}
