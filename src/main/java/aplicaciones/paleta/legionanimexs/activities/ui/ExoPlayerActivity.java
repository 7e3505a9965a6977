/*
 * Plays one episode stream full screen with ExoPlayer and keeps its position across lifecycle
 * changes, picture-in-picture, casting and screen capture. onCreate reads the URL and episode
 * details from the launching intent or the saved bundle into static fields, onStart builds the
 * player through initPlayer, and onResume seeks it back with restorePosition. onPause saves the
 * position and releases the player unless a capture is running or the window is in
 * picture-in-picture. A screenshot runs as a toggle through takeScreenshot, the MediaProjection
 * permission result in onActivityResult, ScreenCaptureService and a local broadcast back to
 * ScreenshotReceiver, with takingScreenshot as the shared flag.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import aplicaciones.paleta.legionanimexs.R;
import aplicaciones.paleta.legionanimexs.services.ScreenCaptureService;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import app.listeners.PlayerControlListener;
import app.listeners.PlayerOptionsClickListener;
import app.listeners.PlayerToolbarClickListener;
import app.player.CastSessionController;
import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.PreferenceStore2;

@SuppressWarnings("all")
public class ExoPlayerActivity extends AppCompatActivity {

    /**
     * Null after releasePlayer; onStart and restorePosition build a new one through initPlayer
     * when it is null.
     */
    public ExoPlayer player;
    public StyledPlayerView playerView;
    public  AdController options;
    public PreferenceStore2 prefs;
    public  DeviceHelper permissions;
    /**
     * The static episode fields are filled in onCreate from the intent or the saved bundle and
     * written back in onSaveInstanceState, so every instance shares the last values set.
     */
    public static String videoUrl;
    public static String animeId;
    public static String nextEpisodeId;
    public static String provider;
    public static String episodeId;
    public CastSessionController castLoader;
    /**
     * Playback position in milliseconds, from player.getCurrentPosition, kept as a float;
     * restorePosition seeks only when it is above zero.
     */
    public float savedPosition = 0f;
    /**
     * pipAllowed needs both this and pipAvailable.
     */
    public  boolean pipRequested = false;
    /**
     * openingEnabled, nextEnabled, pipAvailable and resumeEnabled come from preference categories
     * in onCreate; useCustomSettings then forces pipAvailable and resumeEnabled on.
     */
    public boolean openingEnabled=false;
    public boolean resumeEnabled=false;
    public boolean nextEnabled=false;
    public boolean pipAvailable = false;
    public boolean useCustomSettings = false;
    public static  String animeTitle;
    public static String episodeNumber;
    /**
     * Links the screen-capture permission request in takeScreenshot to its result in
     * onActivityResult.
     */
    public int REQUEST_CODE = 150;
    /**
     * The size button switches between fit and fill only while this is set.
     */
    public boolean zoomEnabled = true;
    /**
     * The screen orientation the rotate button last set (0 portrait).
     */
    public int unusedCounter = 0;
    /**
     * Set while the track selection dialog is open, so a second press opens no other.
     */
    public boolean unusedFlag = false;


    /**
     * Registered with the "ScreenshotTaked" action when a capture starts and unregistered in
     * onDestroy.
     */
    public ScreenshotReceiver screenshotReceiver = new ScreenshotReceiver();

    /**
     * True while a capture is pending or running; while set, onPause keeps the player and
     * restorePosition does no seek.
     */
    public boolean takingScreenshot = false;

    /**
     * Handles the capture service's completion broadcast. When the "screenshotTaked" extra is true
     * it leaves capture mode and drops the player; when false (the frame could not be saved) it
     * leaves capture mode and prepares the stopped player again.
     */
    private class ScreenshotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so a broadcast without it is handled as a failed
            // capture.
            if (intent.getBooleanExtra("screenshotTaked", false)) {
                takingScreenshot = false;
                playerView.hideController();
                releasePlayer();
            } else {
                takingScreenshot = false;
                // stop() kept the media item, so prepare() loads the same stream again.
                if (player != null)
                    player.prepare();
            }

        }
    }

    /**
     * Works as a toggle and does nothing unless requestStoragePermission returns true. With no
     * capture running it saves the position, stops playback and asks for MediaProjection consent;
     * a second call while capturing clears the flag, releases the player and sends STOP to
     * ScreenCaptureService.
     */
    public static void takeScreenshot(ExoPlayerActivity activity) {
        if (activity.permissions.requestStoragePermission(activity)) {
            if (activity.takingScreenshot) {
                // MediaProjection needs API 21 (Lollipop), so the service is only started or
                // stopped from that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.takingScreenshot = false;
                    activity.playerView.hideController();
                    activity.releasePlayer();
                    Intent service = new Intent(activity, ScreenCaptureService.class);
                    service.putExtra("ACTION", "STOP");
                    activity.startService(service);
                }
            } else {
                // Saved before stop() so the position survives if the player is released later in
                // the capture.
                activity.savePosition();
                // Registered before the permission request so the service's broadcast cannot
                // arrive unheard.
                LocalBroadcastManager.getInstance(activity).registerReceiver(activity.screenshotReceiver, new IntentFilter("ScreenshotTaked"));

                if (activity.player != null)
                    activity.player.stop();
                activity.takingScreenshot = true;
                activity.playerView.hideController();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    Intent permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
                    // The result comes back in onActivityResult under REQUEST_CODE.
                    activity.startActivityForResult(permissionIntent, activity.REQUEST_CODE);
                }

            }

        }
    }

    /**
     * Rebuilds the player if needed, ignoring any exception from initPlayer, then seeks. An
     * active, prepared cast session with a positive position wins and the method returns;
     * otherwise savedPosition is used, e.g. 90000f seeks to 90000 ms.
     */
    public final void restorePosition() {
        try {
            if (player == null) {
                initPlayer();
            }
        } catch (Exception ignored) {
        }
        // While picture-in-picture is allowed, or a capture runs, playback is left where it is.
        if (!pipAllowed() && !takingScreenshot) {
            if (castLoader != null) {
                boolean isCastingVideo = (castLoader.castPlayer != null &&
                        castLoader.castPlayer.isCastSessionAvailable() &&
                        castLoader.castPrepared);

                if (isCastingVideo) {
                    long lastPosition = castLoader.castPlayer != null ? castLoader.castPlayer.getCurrentPosition() : 0;
                    if (lastPosition > 0) {
                        player.seekTo(castLoader.castPlayer != null ? castLoader.castPlayer.getCurrentPosition() : 0);
                        return;
                    }
                }
            }

            if (savedPosition > 0.0) {
                if (player != null)
                    player.seekTo((long) savedPosition);
            }

        }
    }

    /**
     * Hides status and navigation bars in sticky immersive mode; called again in onResume because
     * the bars can return while the activity is away.
     */
    public final void hideSystemUi() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates a fresh player each call and binds it to the layout's view, so setContentView must
     * already have run, as onCreate does before onStart.
     */
    public final void initPlayer() {
        player = new ExoPlayer.Builder(this).build();
        playerView = findViewById(R.id.exoplayer);
        playerView.setPlayer(player);

        // Create the MediaItem.
        Uri videoUri = Uri.parse(videoUrl);
        // Any URL containing "m3u8" is played as HLS over a default HTTP data source; everything
        // else is handed to the player as a plain MediaItem.
        if (videoUrl.contains("m3u8")) {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(videoUri));
            player.setMediaSource(hlsMediaSource);
            player.prepare();
            player.setPlayWhenReady(true);
        } else {
            MediaItem mediaItem = MediaItem.fromUri(videoUri);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.setPlayWhenReady(true);
        }
        // When the resume flag is stored, the stored time replaces savedPosition and
        // restorePosition seeks the new player to it without rebuilding it, since player is
        // already set.
        if (getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean("last_video_set_timen", false)) {
            float seek = getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getFloat("last_video_timen", 0.0F);
            if (seek > 0f) {
                this.savedPosition = (float) seek;
                restorePosition();
            }

        }
        // The custom control buttons are only configured and wired when openingEnabled or
        // useCustomSettings is set.
        if (this.openingEnabled || this.useCustomSettings) {
            ImageView custom_opening = playerView.findViewById(R.id.exo_opening);
            ImageView next_chapter = playerView.findViewById(R.id.next_chapter);

            ImageView pip = playerView.findViewById(R.id.pip);
            ImageView full = playerView.findViewById(R.id.change_size);
            ImageView cast = playerView.findViewById(R.id.my_chromecast);
            ImageView  quality = playerView.findViewById(R.id.quality_changer);
            ImageButton ibFfwd = playerView.findViewById(R.id.exo_ffwd);
            ImageButton ibRew = playerView.findViewById(R.id.exo_rew);
            ImageButton ibCamera = playerView.findViewById(R.id.ib_camera);
            ImageButton ibRotate = playerView.findViewById(R.id.ib_rotation);
            ImageButton ibQuit = playerView.findViewById(R.id.ib_quit);
            ImageButton ibDwn = playerView.findViewById(R.id.ib_dwn);
            // The camera button matches takeScreenshot, which can only capture from API 21.
            ibCamera.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? View.VISIBLE : View.GONE);
            cast.setVisibility(View.VISIBLE);
            // Local files have nothing to download
            ibDwn.setVisibility(provider.equalsIgnoreCase("local") ? View.GONE : View.VISIBLE);

            // Shown only above API 24 (Nougat) and only when pipAvailable; e.g. API 24 itself
            // hides it.
            int pipVisibility = (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                    ? (pipAvailable ? View.VISIBLE : View.GONE)
                    : View.GONE;

            pip.setVisibility(pipVisibility);

            // The next-episode button stays visible only when the id parses to a number above zero
            // and nextEnabled is set; e.g. "12" with nextEnabled false hides it.
            if (!TextUtils.isEmpty(nextEpisodeId) && Integer.parseInt(nextEpisodeId) > 0) {
                if (!this.nextEnabled)
                    next_chapter.setVisibility(View.GONE);
            } else {
                next_chapter.setVisibility(View.GONE);
            }
            // Each listener gets this activity and an index from 0 to 3; every class and index
            // pair is used exactly once across the twelve buttons.
            ibQuit.setOnClickListener(new PlayerOptionsClickListener(this, 0));
            ibDwn.setOnClickListener(new PlayerOptionsClickListener(this, 1));
            ibFfwd.setOnClickListener(new PlayerControlListener(this, 1));
            ibRew.setOnClickListener(new PlayerToolbarClickListener(this, 1));
            full.setOnClickListener(new PlayerOptionsClickListener(this, 2));
            ibCamera.setOnClickListener(new PlayerControlListener(this, 2));
            ibRotate.setOnClickListener(new PlayerToolbarClickListener(this, 2));
            cast.setOnClickListener(new PlayerOptionsClickListener(this, 3));
            custom_opening.setOnClickListener(new PlayerControlListener(this, 3));
            quality.setOnClickListener(new PlayerToolbarClickListener(this, 3));

            next_chapter.setOnClickListener(new PlayerControlListener(this, 0));
            pip.setOnClickListener(new PlayerToolbarClickListener(this, 0));

        }
    }

    public final void releasePlayer() {
        if (player != null) {
            player.release();
            // do null to avoid receiving commands after the release
            player = null;
        }
    }

    /**
     * Copies the current position into savedPosition and the preference store; with no player it
     * does nothing, so the last saved value stays.
     */
    public final void savePosition() {
        if (player != null) {
            savedPosition = (float) player.getCurrentPosition();
            prefs.setLastVideoTime(this, savedPosition);
        }
    }

    /**
     * On consent, passes the result code and the projection Intent to ScreenCaptureService with
     * START. On any other result, consent was not given, so the capture flag is cleared and the
     * stopped player is prepared again.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent service = new Intent(this, ScreenCaptureService.class);
                    service.putExtra("ACTION", "START");
                    service.putExtra("RESULT_CODE", resultCode);
                    service.putExtra("DATA", data);
                    this.startService(service);
                }
            } else {
                takingScreenshot = false;
                if (player != null)
                    player.prepare();
            }
        }
    }

    /**
     * Preference flags are read first, then the episode data, then the custom overrides, then the
     * layout and cast setup; the player itself is built later, in onStart.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.hideSystemUi();
        options = new AdController(this);
        prefs = new PreferenceStore2();
        permissions = new DeviceHelper(this);
        // The la code's categories: 0 any player extra (opening), 1 jump (next episode), 2
        // picture-in-picture, 3 oped (resume).
        openingEnabled = prefs.matchesCategory(this, 0);
        nextEnabled = prefs.matchesCategory(this, 1);
        pipAvailable = prefs.matchesCategory(this, 2);
        resumeEnabled = prefs.matchesCategory(this, 3);

        // After recreation the saved bundle wins over the original intent and also restores
        // savedPosition.
        if(savedInstanceState != null) {
            videoUrl = savedInstanceState.getString("url");
            savedPosition = savedInstanceState.getFloat("last_position");
            animeId = savedInstanceState.getString("anime_id");
            animeTitle = savedInstanceState.getString("anime");
            episodeNumber = savedInstanceState.getString("episode");
            episodeId = savedInstanceState.getString("episode_id");
            nextEpisodeId = savedInstanceState.getString("next_episode_id");
            provider = savedInstanceState.getString("provider");
            useCustomSettings = savedInstanceState.getBoolean("custom");
        } else {
            Intent intent = getIntent();
            videoUrl = intent.getStringExtra("url");
            animeId = intent.getStringExtra("anime_id");
            animeTitle = intent.getStringExtra("anime");
            episodeNumber = intent.getStringExtra("episode");
            episodeId = intent.getStringExtra("episode_id");
            nextEpisodeId= intent.getStringExtra("next_episode_id");
            provider = intent.getStringExtra("provider");
            // Without the extra, useCustomSettings keeps its current value.
            if(intent.hasExtra("custom")) {
                useCustomSettings = intent.getBooleanExtra("custom", false);
            }
        }
        if(useCustomSettings) {
            pipAvailable = true;
            resumeEnabled = true;
        }
        setContentView(R.layout.activity_exo_player_pro);
        try {
            // No cast session is prepared for local files; exceptions here are swallowed so the
            // activity still opens.
            if(!provider.equalsIgnoreCase("local")) {
                castLoader = new CastSessionController(this, this);
                castLoader.prepareMediaItem(videoUrl, animeTitle, episodeNumber, provider, animeId, episodeId);
            }
        } catch (Exception ignored) { }

    }

    /**
     * True between onStop and onStart, letting onPictureInPictureModeChanged tell a dismissed
     * window from one returning to full screen.
     */
    public boolean stopped = false;

    public int cTaps =0;

    public final boolean pipAllowed() {
        return pipRequested && pipAvailable;
    }


    @Override
    public final void onDestroy() {
        // Position is saved before release so a later session can resume from it.
        if (player != null) {
            savePosition();
            releasePlayer();
        }
        try {
            // Guarded because the receiver is only registered once a screenshot has been started.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(screenshotReceiver);
        } catch (Exception ignored) {
        }
        if (castLoader != null) {
            castLoader.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        savePosition();
        if (player != null) {
            // Releases unless a capture runs or the window is really in picture-in-picture with it
            // allowed; e.g. pipAllowed true on API 28 while in PiP keeps the player playing.
            // Before API 24 it always releases outside capture.
            if (!takingScreenshot && (!pipAllowed() || (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()))) {
                releasePlayer();
            }
        }
    }

    /**
     * Leaving picture-in-picture while stopped means the small window was closed, so position is
     * saved, the player released and the activity finished.
     */
    @SuppressLint("NewApi")
    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // This two-argument callback exists on the framework only from API 26 (Oreo).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
        if (!isInPictureInPictureMode && stopped) {
            try {
                if (player != null) {
                    savePosition();
                    releasePlayer();
                }
                finish();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        hideSystemUi();
        // After onStart this seeks the player to the cast or saved position.
        restorePosition();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones onCreate reads back from savedInstanceState.
        outState.putString("url", videoUrl);
        outState.putFloat("last_position", savedPosition);
        outState.putString("provider",provider);
        outState.putString("anime_id",animeId);
        outState.putString("anime", animeTitle);
        outState.putString("episode", episodeNumber);
        outState.putString("episode_id", episodeId);
        outState.putString("next_episode_id", nextEpisodeId);
        outState.putBoolean("custom", useCustomSettings);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();
        stopped = false;
        // The player is rebuilt on start when onPause has released it.
        if (player == null)
            initPlayer();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Read by onPictureInPictureModeChanged when the window leaves picture-in-picture.
        stopped = true;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onUserLeaveHint() {
        // Entered when the user leaves, for example by pressing Home; onPause then finds
        // isInPictureInPictureMode true and keeps the player.
        if (pipAllowed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            enterPictureInPictureMode();
    }


}
