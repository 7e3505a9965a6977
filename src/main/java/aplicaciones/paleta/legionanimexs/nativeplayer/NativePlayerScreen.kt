/*
 * Full-screen video player screen built on one remembered ExoPlayer, loading url once and resuming
 * from a position kept in the view model's settings. A url containing "m3u8" goes through an HLS
 * media source, and any other url is handed to the player as a plain MediaItem. Effects tie the
 * player to the composition and the lifecycle: position is saved on pause, playback resumes on
 * resume, the player is released and the system bars and orientation are restored when the screen
 * leaves. An overlay of buttons, and on tablets a key handler, drive seeking, play state, resizing
 * and rotation. Dialogs appear from boolean state flags held by the view model.
 */
package aplicaciones.paleta.legionanimexs.nativeplayer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.DirectionsRun
import androidx.compose.material.icons.filled.Cast
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay5
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.outlined.AspectRatio
import androidx.compose.material.icons.outlined.Fullscreen
import androidx.compose.material.icons.outlined.Update
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.text.Cue
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.navigation.NavController
import aplicaciones.paleta.legionanimexs.core.constants.KindDevice
import aplicaciones.paleta.legionanimexs.core.ui.views.OptionsDialog
import aplicaciones.paleta.legionanimexs.R
import aplicaciones.paleta.legionanimexs.prowebviews.ui.views.MirrorCastDialog
import aplicaciones.paleta.legionanimexs.nativeplayer.views.PlayerIconButton
import aplicaciones.paleta.legionanimexs.videoplayers.ui.views.InstallAnotherAppDialog

/**
 * The lint suppression covers the media3 calls below that require opt-in. Examples are the HLS
 * factory, the user agent setter and PlayerView.resizeMode.
 */
@SuppressLint("UnsafeOptInUsageError")
@Composable
fun NativePlayerScreen(
    nativePlayerViewModel: NativePlayerViewModel,
    url:String,
    navController: NavController
){
    val context = LocalContext.current
    // The composable must be hosted directly by an Activity context; any other context makes this
    // cast throw ClassCastException.
    val activity = LocalContext.current as Activity
    val lifecycleOwner = LocalLifecycleOwner.current
    // remember keeps a single player across recompositions, so listeners, seeks and buttons all
    // act on the same instance; it is released only in the DisposableEffect keyed on it.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }
    // Guards the loading block below, so media is set and prepared at most once per composition
    // instance. A later change of url relaunches the effect but finds isPlay already true and
    // loads nothing.
    var isPlay by remember { mutableStateOf(false)}


    LaunchedEffect(url) {
        if (!isPlay) {
            // The stored value is later compared with zero and passed to seekTo, which takes
            // milliseconds; it is written back through saveLastPosition with the player's
            // currentPosition.
            val savedPosition = nativePlayerViewModel.settings.getMinuteLastVideo()
            // A plain substring test, so "m3u8" anywhere in the url, query string included,
            // selects the HLS path.
            val isM3U8 = url.contains("m3u8")

            if (isM3U8) {
                val dataSourceFactory = DefaultHttpDataSource.Factory()
                // Only for the player kind matching this literal is a fixed User-Agent header set
                // on every HTTP request of the HLS source; otherwise the factory's default header
                // is used.
                if(nativePlayerViewModel.getVideoInfo().player=="FMM-SB"){
                    dataSourceFactory.setUserAgent("Mozilla/5.0")
                }
                val hlsMediaSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(url))
                exoPlayer.setMediaSource(hlsMediaSource)
            } else {
                // Without an explicit source, the player's default media source factory decides
                // how to load the uri.
                exoPlayer.setMediaItem(MediaItem.fromUri(url))
            }

            // prepare starts loading asynchronously; the READY transition is delivered on a later
            // callback, so adding the listener right after this call still sees it.
            exoPlayer.prepare()
            // Seeks to the saved position once the player is ready, then stops listening
            exoPlayer.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    when (state) {
                        Player.STATE_READY -> {
                            // A saved value of zero or less means no resume point, so playback
                            // starts from the beginning.
                            if (savedPosition > 0) {
                                exoPlayer.seekTo(savedPosition)
                            }
                            exoPlayer.setPlayWhenReady(true)
                            // Without removal, every later return to READY, after a user seek or a
                            // rebuffer, would jump back to the saved position and force playback
                            // on again.
                            exoPlayer.removeListener(this)
                        }
                    }
                }

                // These empty overrides change nothing, since Player.Listener already supplies
                // empty defaults; only onPlaybackStateChanged above has an effect.
                override fun onAudioSessionIdChanged(audioSessionId: Int) {}

                override fun onIsLoadingChanged(isLoading: Boolean) {}

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                }

                override fun onLoadingChanged(isLoading: Boolean) {}

                override fun onSurfaceSizeChanged(width: Int, height: Int) {
                }

                override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                }

                override fun onCues(cues: MutableList<Cue>) {
                }

                override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                }

                override fun onPositionDiscontinuity(reason: Int) {}

                override fun onVolumeChanged(volume: Float) {}

                override fun onRepeatModeChanged(repeatMode: Int) {}

                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

                override fun onRenderedFirstFrame() {}

                override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
            })
            // Set only after the listener is registered, so a relaunch of the effect can never add
            // a second seek-on-ready listener.
            isPlay = true
        }
    }


    // Holds the PlayerView made in the AndroidView factory, so the resize button can reach the
    // view outside the factory.
    val playerViewRef = remember { mutableStateOf<View?>(null) }
    // Visibility of the control overlay. A tap on the PlayerView flips it, and a D-pad key sets it
    // to true when it is false.
    val toggleControl = remember { mutableStateOf(false) }
    // Zero is RESIZE_MODE_FIT in media3, so the first tap on the resize button moves to FILL.
    val resizeMode = remember { mutableIntStateOf(0) } // Control de tamaño
    // An explicit PORTRAIT or LANDSCAPE request flips. Any other value, including the default
    // UNSPECIFIED, becomes LANDSCAPE, so the first tap from the default state rotates.
    fun toggleOrientation() {
        activity.requestedOrientation = when (activity.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // Cambia a horizontal
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // Cambia a vertical
            else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // Cambia a horizontal
        }
    }

    // This block runs on every recomposition, not inside an effect, so the system bars are hidden
    // again each time the screen recomposes.
    val window = activity.window
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // On API 30 and later the insets controller is built with the content view; the !! throws
        // if the window has no content view.
        WindowInsetsControllerCompat(
            window,
            window?.decorView?.findViewById<View>(android.R.id.content)!!
        ).hide(WindowInsetsCompat.Type.systemBars())
    } else {
        // Older versions fall back to the deprecated full-screen window flag.
        @Suppress("DEPRECATION")
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }


    // Seeded from the player once, then kept current by the listener below; it chooses the Pause
    // or PlayArrow icon.
    val isPlaying = remember { mutableStateOf(exoPlayer.isPlaying) }

    DisposableEffect(exoPlayer) {
        // Remembers the last reported playWhenReady for this listener, starting false until the
        // player reports a change.
        var isPlayWhenReady = false
        val listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlayingParam: Boolean) {
                isPlaying.value = isPlayingParam
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                isPlayWhenReady = playWhenReady
            }

            override fun onPlaybackStateChanged(state: Int) {
                // The position is saved whenever the player reaches READY while playWhenReady was
                // last reported false. One case is a seek made while paused, which persists the
                // new spot even though onPause never runs.
                if (state == Player.STATE_READY && !isPlayWhenReady) {
                    val currentPosition = exoPlayer.currentPosition
                    nativePlayerViewModel.saveLastPosition(currentPosition)
                }
            }
        }
        exoPlayer.addListener(listener)

        // Keyed on the remembered player, this runs only when the screen leaves composition. The
        // listener is removed before release, and any exception from release is swallowed.
        onDispose {
            exoPlayer.removeListener(listener)
            try {
                exoPlayer.release()
            } catch (e: Exception) {
            }
        }
    }

    // Leaving the screen hands orientation back to the system and shows the status and navigation
    // bars again. This undoes the rotation button and the bar hiding above.
    DisposableEffect(Unit) {
        onDispose {

            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

            // Restore system UI and status bars.
            WindowCompat.setDecorFitsSystemWindows(activity.window, true)
            WindowInsetsControllerCompat(
                activity.window,
                activity.window.decorView
            ).show(WindowInsetsCompat.Type.systemBars())
        }
    }

    // A LifecycleRegistry brings a newly added observer up to the current state, so registering
    // while resumed calls onResume at once. That sets playWhenReady true before any media has
    // loaded.
    DisposableEffect(lifecycleOwner) {
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                exoPlayer.setPlayWhenReady(true)
            }

            override fun onPause(owner: LifecycleOwner) {
                // Saving happens before pausing, so returning from the background resumes from the
                // position reached at pause time.
                val currentPosition = exoPlayer.currentPosition
                nativePlayerViewModel.saveLastPosition(currentPosition)
                exoPlayer.setPlayWhenReady(false)
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }


    val focusRequester = remember { FocusRequester() }
    // Key handling is attached only on tablets. Keys reach this handler only while the Box holds
    // focus, through focusRequester and focusable.
    val extraModifier = if(KindDevice.isTablet){
        Modifier
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyDown) {
                    when (keyEvent.key) {
                        Key.E -> {
                            exoPlayer.setPlayWhenReady(false)
                            true }
                        Key.D,Key.MediaPlay -> {
                            exoPlayer.setPlayWhenReady(true)
                            true }
                        Key.F -> {
                            // The toggle tests isPlaying rather than playWhenReady. While
                            // buffering, isPlaying is false, so a press requests play even if play
                            // was already requested.
                            exoPlayer.setPlayWhenReady(!exoPlayer.isPlaying)
                            true }
                        Key.J,Key.G -> {
                            exoPlayer.seekTo(exoPlayer.currentPosition + 15000)

                            true }
                        Key.I,Key.H -> {
                            exoPlayer.seekTo(exoPlayer.currentPosition - 5000)
                            true }
                        // A D-pad press while the overlay is hidden opens it, pauses, and consumes
                        // the event. While it is shown the event is not consumed, so focus can
                        // move between the buttons.
                        Key.DirectionUp,Key.DirectionDown,Key.DirectionLeft,Key.DirectionRight,Key.DirectionCenter -> {
                            // Shows the controls and pauses only when they are hidden
                            if (!toggleControl.value) {

                                toggleControl.value = true
                                exoPlayer.setPlayWhenReady(false)
                                true
                            } else {
                                false
                            }
                        }
                        else -> {
                            // Unhandled keys and every key-up event return false, so they pass on
                            // to the rest of the focus tree.
                            false
                        }
                    }
                } else {
                    false
                }
            }
    }
    else Modifier



    Box(
        modifier = Modifier.fillMaxSize().then(extraModifier),
        contentAlignment = Alignment.Center
    ){
        // The factory runs once per view. It binds the remembered player, makes a tap flip the
        // overlay, and stores the view for the resize button.
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    player = exoPlayer
                    setOnClickListener {
                        toggleControl.value = !toggleControl.value
                    }
                    playerViewRef.value = this
                }
            },
            modifier = Modifier.fillMaxSize()
        )
        if (toggleControl.value) {
            // The overlay is centred over the video on a 60% opaque black background; it is drawn
            // only while toggleControl is true.
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(Color.Black.copy(alpha = 0.6f))
                    .padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Horizontal scrolling keeps every button reachable when the row is wider than the
                // screen.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(1f)
                        .padding(horizontal = 16.dp)
                        .horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Restart, replay, play/pause and forward-10 buttons exist only on tablets;
                    // the buttons after this block show on every device.
                    if(KindDevice.isTablet){
                        PlayerIconButton(
                            viewmodel = nativePlayerViewModel,
                            vector = Icons.Filled.SkipPrevious,
                            contentDescription = "Skip previous",
                            index = 2,
                            onClick = {
                                exoPlayer.seekTo(0L)
                            },
                        )
                        PlayerIconButton(
                            viewmodel = nativePlayerViewModel,
                            vector = Icons.Filled.Replay5,
                            contentDescription = "Replay 5",
                            index = 2,
                            onClick = {
                                exoPlayer.seekTo(exoPlayer.currentPosition - 5000)
                            },
                        )
                        PlayerIconButton(
                            viewmodel = nativePlayerViewModel,
                            vector = if (isPlaying.value) {
                                Icons.Filled.Pause
                            } else {
                                Icons.Filled.PlayArrow
                            },
                            contentDescription = "Play/Stop",
                            index = 2,
                            onClick = {
                                exoPlayer.setPlayWhenReady(!exoPlayer.isPlaying)
                            },
                        )
                        PlayerIconButton(
                            viewmodel = nativePlayerViewModel,
                            vector = Icons.Filled.Forward10,
                            contentDescription = "Forward",
                            index = 2,
                            onClick = {
                                exoPlayer.seekTo(exoPlayer.currentPosition + 10000)
                            },
                        )

                    }
                    PlayerIconButton(
                        viewmodel = nativePlayerViewModel,
                        vector = Icons.Outlined.Update,
                        contentDescription = "Fast Forward",
                        onClick = {
                            exoPlayer.seekTo(exoPlayer.currentPosition + 30000)
                        },
                    )
                    PlayerIconButton(
                        viewmodel = nativePlayerViewModel,
                        vector = Icons.Outlined.Fullscreen,
                        contentDescription = "Picture in Picture",
                        index = 1,
                        onClick = {
                            nativePlayerViewModel.enterPictureInPicture(activity)
                        },
                    )
                    PlayerIconButton(
                        viewmodel = nativePlayerViewModel,
                        vector = Icons.Outlined.AspectRatio,
                        contentDescription = "FullScreen",
                        onClick = {
                            resizeMode.intValue = when (resizeMode.intValue) {
                                AspectRatioFrameLayout.RESIZE_MODE_FIT -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                                AspectRatioFrameLayout.RESIZE_MODE_FILL -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                                else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                            }
                            (playerViewRef.value as? PlayerView)?.resizeMode = resizeMode.intValue
                        },
                    )
                    PlayerIconButton(
                        viewmodel = nativePlayerViewModel,
                        vector = Icons.Filled.Cast,
                        contentDescription = "Chromecast",
                        index = 1,
                        onClick = {
                            nativePlayerViewModel.openCastOptions(url)
                        },
                    )
                    PlayerIconButton(
                        viewmodel = nativePlayerViewModel,
                        vector =Icons.Filled.ScreenRotation,
                        contentDescription = "Rotar",
                        index = 1,
                        onClick = {
                            toggleOrientation()
                        },
                    )
                    PlayerIconButton(
                        viewmodel = nativePlayerViewModel,
                        vector =Icons.Filled.Download,
                        contentDescription = "Descargar",
                        onClick = {
                            nativePlayerViewModel.downloadVideo(url, context)
                        },
                    )
                    PlayerIconButton(
                        viewmodel = nativePlayerViewModel,
                        vector = Icons.AutoMirrored.Filled.DirectionsRun,
                        contentDescription = "Salir",
                        onClick = {
                            navController.popBackStack()
                        },
                    )
                }
            }
        }

        // This dialog is shown while the view model's isBuffering flag is true, with variant from
        // selectedIndex and appName from errorMessage as they stand.
        if(nativePlayerViewModel.isBuffering.value){
            InstallAnotherAppDialog(
                variant = nativePlayerViewModel.selectedIndex.intValue,
                appName = nativePlayerViewModel.errorMessage.value,
                wantToInstall = {
                    nativePlayerViewModel.installAnotherApp(context)
                },
                onDismiss = {
                    nativePlayerViewModel.closeInstallDialog()
                },
            )
        }
        // A yes/no dialog shown while isAllowed is true; both the choice and a dismissal are
        // passed to the view model with the context.
        if(nativePlayerViewModel.isAllowed.value){
            OptionsDialog(
                text = stringResource(
                    R.string.dialog_selected
                ),
                options = listOf(
                    R.string.dialog_yes,
                    R.string.dialog_no,
                ),
                onDismiss = {
                    nativePlayerViewModel.dismissOptionsDialog(context)
                },
                onOptionSelected = { option ->
                    nativePlayerViewModel.onOptionSelected(option, context)
                }
            )
        }

        if (nativePlayerViewModel.isSheetOpen.value) {
            // MirrorCastDialog appears only when isSheetOpen is true and getIsConnected returns
            // true; with no connection nothing is drawn, though the flag stays set.
            if (nativePlayerViewModel.getIsConnected()) {
               MirrorCastDialog(
                    context =context,
                    onDismiss = {
                        nativePlayerViewModel.dismissMirrorCastDialog()
                    }
                )
            }
        }
        if (nativePlayerViewModel.isCustomUrl.value) {
            // The three cast choices are offered only while connected. The chosen option goes to
            // the view model together with the navController, so a choice may navigate away from
            // this screen.
            if (nativePlayerViewModel.getIsConnected()) {
                OptionsDialog(
                    text = stringResource(R.string.dialog_selected),
                    options = listOf(
                        R.string.cast_with_chromecast,
                        R.string.cast_to_tv,
                        R.string.cast_mirror
                    ),
                    onDismiss = {
                        nativePlayerViewModel.dismissCastOptions(context)
                    },
                    onOptionSelected = { option ->
                        nativePlayerViewModel.onCastOptionSelected(option, navController, context)
                    }
                )
            }
        }

    }

}
