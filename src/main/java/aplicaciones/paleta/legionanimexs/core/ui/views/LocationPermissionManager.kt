/*
 * Turns the fine-location permission state into calls to three caller callbacks, returning two
 * functions: the first checks the current state and routes to granted, rationale or settings; the
 * second launches the system request. The launcher reports back only on a grant, so a denial
 * triggers nothing here and the caller must track deniedCount itself.
 */
package aplicaciones.paleta.legionanimexs.core.ui.views

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat

@Composable
fun rememberLocationPermission(
    deniedCount: Int,
    onPermissionGranted: () -> Unit,
    onShowRationale: () -> Unit,
    onGoToSettings: () -> Unit
): Pair<() -> Unit, () -> Unit> {

    val context = LocalContext.current
    // The hosting context must be an Activity, since the rationale check needs one; the cast
    // throws otherwise.
    val activity = context as Activity

    // Registered through remember during composition, so it survives recomposition; launch must be
    // called only after composition.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) onPermissionGranted()
    }

    fun requestLocationPermission() {
        launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    // Granted is tested first, so an app that already holds the permission never sees the
    // rationale or settings paths.
    fun checkLocationPermission() {
        when {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                onPermissionGranted()
            }
            activity.shouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION
            ) -> {
                onShowRationale()
            }
            // This is reached only when the permission is not granted and no rationale is due.
            deniedCount > 0 -> {
                onGoToSettings()
            }
            // Never asked yet: the same alert as a rationale, to ask or go on without location.
            else -> onShowRationale()
        }
    }

    // Check first, request second; both capture the current context, launcher and callbacks.
    return Pair(::checkLocationPermission, ::requestLocationPermission)
}
