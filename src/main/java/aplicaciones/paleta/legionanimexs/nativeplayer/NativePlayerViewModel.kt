/*
 * Holds the native player screen's state as Compose state and routes user choices for casting,
 * downloading and external players to ProvidersUseCase. loadUrl stores the current URL in
 * videoInfo, and the later actions read it through getVideoInfo, so it must run before the cast or
 * download options are used. Dialog visibility is driven by flags: isCustomUrl for cast options,
 * isAllowed for download options, isSheetOpen for mirror casting, and isBuffering together with
 * errorMessage and selectedIndex for the install prompt.
 */
package aplicaciones.paleta.legionanimexs.nativeplayer

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.PlayerRouteType

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.data.preferences.VideoPlayersPreferences
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.prowebviews.domain.ProvidersUseCase
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class NativePlayerViewModel @Inject constructor(
    val commonFunctions: UCommonFunctions,
    val settings: VideoPlayersPreferences,
    val providersUseCase: ProvidersUseCase
): ViewModel() {

    val liveData = MutableLiveData<NativePlayerModel?>()
    val isLoading = mutableStateOf(false)
    val videoInfo = mutableStateOf(VideoInfoModel(player = "", originalUrl = ""))
    val isControlsVisible = mutableStateOf(true)
    val isCustomUrl = mutableStateOf(false)
    val isAllowed = mutableStateOf(false)
    val isBuffering = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
    /**
     * Starts at 2, which installAnotherApp sends to its default package.
     */
    val selectedIndex = mutableIntStateOf(2)
        /**
         * Determine if a player is supported based on its index and device type
         *
         * @param index Index of the player
         *
         * @return True if the player is supported, false otherwise
         */
        fun isSupported(index: Int): Boolean {
            // Index 0 works everywhere, 1 only on phones and 2 only on tablets, so isSupported(2)
            // on a phone returns false.
            if (index == 0) { return true }
            if (index == 1 && !KindDevice.isTablet) { return true  }
            if (index == 2 && KindDevice.isTablet) { return true  }
            return false
        }
    fun getVideoInfo(): VideoInfoModel {
        return videoInfo.value
    }

    val isSheetOpen = mutableStateOf(false)
    val searchQuery = mutableStateOf("")

    fun loadUrl(url: String, custom: Boolean) {
        // Copies the model so Compose sees a new value, keeping every other field of the current
        // info.
        val info = getVideoInfo().copy(videoUrl = url)
        videoInfo.value = info
        isCustomUrl.value = custom
    }

    fun updateAllowed(context: Context, isAllowed: Boolean) {
        // The flag is set only when handleExternalPlayer returns true, otherwise the download
        // options never open.
        if (providersUseCase.handleExternalPlayer(getVideoInfo(), context)) {
            this.isAllowed.value = isAllowed
        }
    }

    fun enterPictureInPicture(activity: android.app.Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    fun openCastOptions(url: String) {
        loadUrl(url, true)
    }

    fun getIsConnected(): Boolean {
        val manager = commonFunctions.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network or no capabilities counts as offline.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun dismissCastOptions(context: Context) {
        isCustomUrl.value = false
    }

    /**
     * Closes the cast options first. Option 0 then navigates to the cast route with the current
     * info, 1 checks external player slot 1, and 2 opens the mirror-cast sheet, while any other
     * value only closes the options.
     */
    fun onCastOptionSelected(option: Int, navController: NavController, context: Context) {
        isCustomUrl.value = false
        when (option) {
            0 -> navController.navigate(getVideoInfo().copy(routeType = PlayerRouteType.CAST))
            1 -> providersUseCase.checkExternalPlayer(context, getVideoInfo().videoUrl, 1) { name, ref -> showInstallDialog(name, ref) }
            2 -> isSheetOpen.value = true
        }
    }

    fun dismissMirrorCastDialog() {
        isSheetOpen.value = false
    }

    fun downloadVideo(url: String, context: Context) {
        loadUrl(url, false)
        // Pregunta si se descarga con la app; los proveedores con página propia se abren aparte
        updateAllowed(context, true)
    }

    fun onOptionSelected(option: Int, context: Context) {
        // Closes the dialog. Option 0 downloads in the app with lastUrl set to the current
        // videoUrl, mapping loading and errors into state, and any other option checks external
        // player slot 2.
        isAllowed.value = false
        val info = getVideoInfo()
        if (option == 0) {
            providersUseCase.downloadVideo(
                context, 0, viewModelScope, info.copy(lastUrl = info.videoUrl),
                { isLoading.value = it },
                { title, message -> errorMessage.value = "$title: $message" },
                { name, ref -> showInstallDialog(name, ref) }
            )
        } else {
            providersUseCase.checkExternalPlayer(context, info.videoUrl, 2) { name, ref -> showInstallDialog(name, ref) }
        }
    }

    fun dismissOptionsDialog(context: Context) {
        isAllowed.value = false
    }

    /**
     * Reuses errorMessage for the missing app's name and isBuffering as the install prompt flag,
     * and option decides the store package later.
     */
    private fun showInstallDialog(appName: String, option: Int) {
        errorMessage.value = appName
        selectedIndex.intValue = option
        isBuffering.value = true
    }

    fun installAnotherApp(context: Context) {
        // Maps selectedIndex to a store package id, and 2 or any unlisted value uses the else
        // package.
        val packageName = when (selectedIndex.intValue) {
            0 -> "com.mxtech.videoplayer.ad"
            1 -> "com.instantbits.cast.webvideo"
            3 -> "com.brave.browser"
            else -> "com.dv.adm"
        }
        // FLAG_ACTIVITY_NEW_TASK lets the store open from a non-activity context.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        isBuffering.value = false
    }

    fun closeInstallDialog() {
        isBuffering.value = false
    }
}
