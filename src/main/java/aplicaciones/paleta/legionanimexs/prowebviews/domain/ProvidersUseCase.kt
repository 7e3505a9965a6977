/*
 * Turns a video's info into one of three actions: an in-app download, a hand-off of its URL to an
 * installed external app, or a provider report sent to the repository. downloadVideo handles
 * option 0 itself, asking for storage permission on older Android versions. Any other option is
 * passed to checkExternalPlayer, which tries app packages in turn and reports a failed launch
 * through a callback. requestProviders checks the model before calling the repository, and
 * handleExternalPlayer rewrites embed URLs for known player keys. All UI feedback goes through
 * caller-supplied lambdas, and the class keeps no mutable state of its own.
 */
package aplicaciones.paleta.legionanimexs.prowebviews.domain

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import aplicaciones.paleta.legionanimexs.core.domain.GeneralResponse
import aplicaciones.paleta.legionanimexs.core.utils.UCommonFunctions
import aplicaciones.paleta.legionanimexs.core.utils.UDownloads
import aplicaciones.paleta.legionanimexs.prowebviews.data.ConditionProviderRequest
import aplicaciones.paleta.legionanimexs.prowebviews.data.ProvidersRepository
import aplicaciones.paleta.legionanimexs.prowebviews.ui.model.VideoInfoModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProvidersUseCase(
    private val repository: ProvidersRepository,
    private val downloads: UDownloads,
    ufunctions: UCommonFunctions,
) {

    /**
     * Option 0 downloads lastUrl in-app. Any other value downloads nothing here and hands videoUrl
     * to the downloader-app chain instead, so the two paths may use different URLs.
     */
    fun downloadVideo(
        context: Context,
        option: Int,
        corrutinasScope: CoroutineScope,
        videoInfo: VideoInfoModel,
        showLoading: (Boolean) -> Unit,
        showDialogOnlyMessage: (String, String) -> Unit,
        showDialog: (String, Int) -> Unit,
    ) {
        var title: String
        var description: String

        showLoading.invoke(false)

        if (option == 0) {
            var extension = "mp4"
            val scanUrl = videoInfo.lastUrl
            var animeName = videoInfo.animeName
            var episodeName = videoInfo.episodeName

            // Direct video links carry the file name after "video"
            if (scanUrl.contains(".moe/video")) {
                // Worked example: ".../video/myvideo.mp4" splits on "video" into ["...", "/my",
                // ".mp4"], so only "/my" becomes "my". Index 1 is the text between the first and
                // second "video", not the whole tail.
                if (scanUrl.split("video").size > 1) {
                    animeName = scanUrl
                        .split("video")[1]
                        .replace(".mp4", "")
                        .replace(".webm", "")
                        .replace("/", "")
                    // The episode name is cleared, so only the name taken from the URL is passed
                    // on.
                    episodeName = ""
                }

                // The extension stays "mp4" unless a .moe/video URL contains ".webm" anywhere.
                if (scanUrl.contains(".webm")) {
                    extension = "webm"
                }
            }

            val activity: Activity? = context as? Activity

            // Below Android Q, WRITE_EXTERNAL_STORAGE is checked against 0 (PERMISSION_GRANTED);
            // from Q on, this check is skipped. The system request is made only when the context
            // is an Activity, but the dialog always appears. The download is not retried, so the
            // user has to press the option again.
            if (
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != 0
            ) {
                activity?.let {
                    ActivityCompat.requestPermissions(
                        it,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1003
                    )
                }
                title = "Atención"
                description =
                    "Se necesita aceptar permiso de almacenamiento para usar esta función. " +
                            "Cuando lo hagas vuelve a presionar esta opción."
                showDialogOnlyMessage.invoke(title, description)
            } else {
                // For FYUP, the watch page is tried in Brave first, and the in-app download starts
                // only if that launch returns false.
                if (videoInfo.player == "FYUP") {
                    if (!UCommonFunctions.openUrlInPackage(
                            context,
                            videoInfo.originalUrl.replace("/embed/", "/watch/"),
                            "com.brave.browser",
                            false
                        )
                    ) {
                        // The download runs in the caller's scope, so this method returns before
                        // it finishes, and cancelling that scope cancels it.
                        corrutinasScope.launch {
                            downloads.downloadInternal(
                                context = context,
                                userAgent = videoInfo.userAgent,
                                url = scanUrl,
                                extension = extension,
                                animeName = animeName,
                                episodeName = episodeName
                            )
                        }
                    }
                } else {
                    corrutinasScope.launch {
                        downloads.downloadInternal(
                            context = context,
                            userAgent = videoInfo.userAgent,
                            url = scanUrl,
                            extension = extension,
                            animeName = animeName,
                            episodeName = episodeName
                        )
                    }
                }
            }
        } else {
            // The passed option is ignored. The fixed 2 always lands in the else branch of
            // checkExternalPlayer, so the downloader packages are tried.
            checkExternalPlayer(
                context = context,
                videoUrl = videoInfo.videoUrl,
                option = 2,
                showErrorDialog = showDialog
            )
        }
    }

    /**
     * Returns whether any package opened the URL. On failure, the display name and reference
     * number go to showErrorDialog. The reference matches the option for 0, 1 and 3.
     */
    fun checkExternalPlayer(
        context: Context,
        videoUrl: String,
        option: Int,
        showErrorDialog: (String, Int) -> Unit
    ): Boolean {
        val (wasAbleToOpen, playerName, playerRef) = when (option) {
            0 -> {
                // Because || short-circuits, the pro package is tried only when the ad package
                // fails.
                val result =
                    UCommonFunctions.openUrlInPackage(
                        context,
                        videoUrl,
                        "com.mxtech.videoplayer.ad",
                        true
                    ) ||
                            UCommonFunctions.openUrlInPackage(
                                context,
                                videoUrl,
                                "com.mxtech.videoplayer.pro",
                                true
                            )
                Triple(result, "Reproductor MX", 0)
            }

            1 -> {
                val result =
                    UCommonFunctions.openUrlInPackage(
                        context,
                        videoUrl,
                        "com.instantbits.cast.webvideo",
                        true
                    )
                Triple(result, "Web Video Cast", 1)
            }

            3 -> {
                val result =
                    UCommonFunctions.openUrlInPackage(
                        context,
                        videoUrl,
                        "com.brave.browser",
                        false
                    )
                Triple(result, "Navegador Brave", 3)
            }

            else -> {
                val result =
                    UCommonFunctions.openUrlInPackage(context, videoUrl, "com.dv.adm", true) ||
                            UCommonFunctions.openUrlInPackage(context, videoUrl, "com.dv.adm.pay", true)
                // Every unmatched option reports reference 2, so an option of 7 is reported as 2.
                Triple(result, "Advanced Downloader Manager", 2)
            }
        }

        if (!wasAbleToOpen) {
            showErrorDialog.invoke(playerName, playerRef)
        }

        return wasAbleToOpen
    }

    /**
     * The repository is called only when both ids are positive and the URL and player are
     * non-blank; otherwise Error is returned with no request made. videoUrl is sent without being
     * checked, so it may be blank.
     */
    suspend fun requestProviders(model: VideoInfoModel) =
        if (
            model.animeId > 0 &&
            model.episodeId > 0 &&
            model.originalUrl.isNotBlank() &&
            model.player.isNotBlank()
        ) {
            repository.sendReportConditionProvider(
                ConditionProviderRequest(
                    animeId = model.animeId,
                    episodeId = model.episodeId,
                    player = model.player,
                    videoUrl = model.videoUrl
                )
            )
        } else {
            GeneralResponse.Error("-_-")
        }

    /**
     * Returns false when the key was handled by opening an outside app, and true when the caller
     * should carry on itself. Whether the launch succeeded does not affect the result.
     */
    fun handleExternalPlayer(videoInfo: VideoInfoModel, context: Context): Boolean {
        val key = videoInfo.player
        val url = videoInfo.originalUrl
        // Players whose embed URL is rewritten to a page that is opened in Brave
        val playersHandlers = mapOf(
            "FYUP" to ("/embed/" to "/watch/"),
            "FMM-SB" to ("/e/" to "/download/"),
            "F1S-BIN" to ("/e/" to "/f/"),
            "F6" to ("/embed-" to "/")
        )

        // Examples: FMM-SB turns "h/e/abc" into "h/download/abc", and F6 turns "h/embed-abc" into
        // "h/abc". replace rewrites every occurrence in the URL, not just the first.
        playersHandlers[key]?.let { (oldValue, newValue) ->
            UCommonFunctions.openUrlInPackage(context, url.replace(oldValue, newValue), "com.brave.browser", false)
            // false is returned whatever openUrlInPackage reports.
            return false
        }

        // Reached only for keys not in the map. The match is a case-insensitive substring, so
        // "xf0-a" qualifies, and every "embed" in the URL becomes "file".
        if (key.contains("F0", ignoreCase = true)) {
            UCommonFunctions.openUrl(context, url.replace("embed", "file"))
            return false
        }

        // Any other key, including a blank one, is left to the caller.
        return true
    }
}
