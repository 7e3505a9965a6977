/*
 * Restores the activity window when a Compose effect is disposed: orientation returns to
 * unspecified, content is laid out inside the system bars again, and the status and navigation
 * bars are shown.
 */
package aplicaciones.paleta.legionanimexs.chromecast

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class DisposeWindowEffect(private val activity: Activity, private val window: Window, private val insetsController: WindowInsetsControllerCompat) :
    DisposableEffectResult {
    override fun dispose() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        WindowCompat.setDecorFitsSystemWindows(window, true)
        insetsController.show(WindowInsetsCompat.Type.systemBars())
    }
}
