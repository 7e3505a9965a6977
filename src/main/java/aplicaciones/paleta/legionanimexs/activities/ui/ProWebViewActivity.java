/*
 * Shows a video provider's page in a WebView, watches the resources and navigations it loads for a
 * playable media URL, and then hands that URL to a player, the download dialog or the cast
 * controls, depending on the launch operation. onCreate reads the launch data from the saved state
 * or the intent, configures both WebViews and loads the page. PlayerWebViewClient classifies each
 * URL through VideoProviderHandler and, on a match, calls loadResolvedHtml and/or onStreamFound,
 * which set pageReady so later resources are checked only for quality changes. HtmlBridge receives
 * page HTML injected by injectScraper and may call startMirrorFetch. Fields such as player,
 * videoUrl, pageReady and the static currentVideoUrl are shared by the activity, the client, the
 * bridge and the click handlers.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import aplicaciones.paleta.legionanimexs.R;

import app.listeners.ActionClickListener;
import app.listeners.DownloadClickListener;

import api.ApiRequestTask;

import app.dialog.DialogHelper;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;

import app.player.CastSessionController;
import app.player2.VideoProviderHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Clicks on the icons registered in onCreate and on the skip-ads button are dispatched by onClick.
 * The RequestListener callbacks belong to the ApiRequestTask that startMirrorFetch starts.
 */
public class ProWebViewActivity extends AppCompatActivity implements View.OnClickListener, ApiRequestTask.RequestListener {

    /**
     * launchCount counts startMirrorFetch calls made while sorryFlag is 1, and only the first of
     * them does anything. operation selects the mode: 0 shows the provider notice, 1 and 4 take
     * the download path, and 3 opens the player and finishes. fireRetries rises to 1 after the
     * first FIRE stream, which makes onStreamFound skip later ones.
     */
    public int launchCount, rotationMode, operation, fireRetries;
    /**
     * videoUrl is the provider page, not the media; FIRE navigation and the F1S repair branch
     * overwrite it. player is the provider code that almost every branch tests with contains or
     * equals, and the repair branch can change it to FIRE-3.
     */
    public String videoUrl, typeVideo, player, quality, userAgent, animeId, episodeId,
                   nextEpisodeId;
    /**
     * Static, so it outlives each instance. It holds the last media URL that was found or chosen
     * and is read by the download, cast, reload and skip-ads handlers.
     */
    public static String currentVideoUrl = "";
    public static String animeName = "", episodeName = "";
    public GestureDetector gestureDetector;
    /**
     * Both are set to this activity; activityInstance is set again on every onResume.
     */
    public ProWebViewActivity selfRef, activityInstance;
    public VideoProviderHandler playbackController;
    public DeviceHelper viewerHelper;
    public DialogHelper playerLauncher;
    public PreferenceStore prefs;
    /**
     * hiddenWebView gets content only from loadResolvedHtml, on the first FIRE pass.
     */
    public WebView webView, hiddenWebView;
    public WebSettings webSettings;
    public Button skipAdsButton;
    public LinearLayout blackLayout, optionsLayout;
    public ImageView rotationIcon, closeIcon, helpIcon, optionsIcon, reloadIcon, downloadIcon,
            settingsIcon, browserIcon, tvIcon, mirrorIcon, quitIcon, playIcon;


    // Flags
    public boolean pageReady, reloadPending, qualityChanged, hardwareAcceleration, purpleIcons,
            avoidDoubleSound;
    /**
     * fallbackShown starts at 1 and drops to 0 the first time the unsupported-source dialog is
     * shown, so that dialog appears at most once per instance. sorryFlag gates startMirrorFetch.
     * fireFallbackState goes from 0 to 1 on the first FIRE HTML load.
     */
    public int errorState, fallbackShown, sorryFlag, fireFallbackState;

    /**
     * The defaults matter: reloadPending and purpleIcons start true, sorryFlag starts at 1 so
     * startMirrorFetch is enabled unless the intent's "sorry" extra changes it, and quality starts
     * as "0p" until loadProviderUrl returns another value.
     */
    public ProWebViewActivity() {
        pageReady = false;
        rotationMode = 0;
        player = "";
        quality = "0p";
        purpleIcons = true;
        reloadPending = true;
        operation = 0;
        qualityChanged = false;
        hardwareAcceleration = false;
        avoidDoubleSound = false;
        errorState = 0;
        fallbackShown = 1;
        sorryFlag = 1;
        fireFallbackState = 0;
        launchCount = 0;
        fireRetries = 0;
        gestureDetector = null;
    }

    /**
     * Static and may be called from the JavaScript binder thread through HtmlBridge as well as
     * from the WebView client. Only the first call while sorryFlag is 1 has an effect: launchCount
     * goes from 0 to 1, the warning is shown and, when mirrorOperation is 1, an ApiRequestTask is
     * started with the ids, the player and the page URL. A second call only raises launchCount to
     * 2. Exceptions are swallowed.
     */
    public static void startMirrorFetch(ProWebViewActivity activity, int mirrorOperation) {
        try {
            if (activity.sorryFlag == 1) {
                activity.launchCount += 1;
                if (activity.launchCount == 1) {
                    activity.playbackController.showUnavailableWarning(mirrorOperation);
                    if (mirrorOperation == 1) {
                        ArrayList<String> mirrorParams = new ArrayList<>(Arrays.asList(activity.animeId, activity.episodeId, activity.player, activity.videoUrl));
                        new ApiRequestTask(activity, activity, 15, 24, 1, mirrorParams).execute();
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Called with 0 from onPause and onStop, which only pauses the view and its timers for
     * onResume to undo. Called with 1 from onDestroy, which also loads about:blank and resumes the
     * view. After that, a STREAM player's view is blanked again and dereferenced, a FIRE player's
     * view is destroyed, and any other player keeps its reference.
     */
    public final void releaseWebView(int mirrorOperation) {
        try {
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
                if (mirrorOperation == 1) {
                    webView.loadUrl("about:blank");
                    try {
                        webView.resumeTimers();
                        webView.onResume();
                    } catch (Exception ignored) {
                    }
                    if (player.contains("STREAM")) {
                        webView.loadUrl("about:blank");
                        webView = null;
                    } else if (player.contains("FIRE")) {
                        webView.destroy();
                        webView = null;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Handles a resolved media URL: shows the options, hands it to the player
     * or the download dialog and updates the cast controls.
     */
    public final void onStreamFound(String resolvedUrl) {
        // For FIRE players this guard lets only the first resolved URL through, because
        // fireRetries becomes 1 below. For every other player fireRetries stays 0, so each
        // detected URL is handled again, including the player or dialog launch.
        if (fireRetries == 0) {
            currentVideoUrl = resolvedUrl;
            if (purpleIcons) {
                optionsLayout.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                playbackController.setCastUrl(currentVideoUrl);
                downloadIcon.setVisibility(View.VISIBLE);
                optionsIcon.setVisibility(View.VISIBLE);
                mirrorIcon.setVisibility(View.VISIBLE);
                tvIcon.setVisibility(View.VISIBLE);
                blackLayout.setVisibility(View.INVISIBLE);
            }
            // The download modes, 1 and 4, keep the download icon and hide the navigation icons,
            // whatever purpleIcons did just above.
            if (operation == 1 || operation == 4) {
                optionsLayout.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
                reloadIcon.setVisibility(View.INVISIBLE);
                rotationIcon.setVisibility(View.INVISIBLE);
                closeIcon.setVisibility(View.INVISIBLE);
                quitIcon.setVisibility(View.INVISIBLE);
                helpIcon.setVisibility(View.INVISIBLE);
            }
            // pageReady is set true immediately before the check below, so that check depends only
            // on currentVideoUrl being non-empty.
            pageReady = true;
            if (!TextUtils.isEmpty(currentVideoUrl) && pageReady) {
                playbackController.notifyCastUrl(player, animeId, episodeId);
            }
            // Example: with operation 0, player "F2" and purpleIcons true, the second branch opens
            // the player with operation argument 0. With player "F3" nothing is opened. With
            // operation 3 the player opens and the activity finishes.
            if (operation == 3) {
                playbackController.openPlayerOrAsk(currentVideoUrl, player, userAgent, animeName, episodeName, this, optionsLayout, animeId, nextEpisodeId, operation, videoUrl, episodeId);
                finish();
            } else if (operation != 1 && operation != 4 && purpleIcons && !player.contains("F3") && !player.contains("F0")) {
                playbackController.openPlayerOrAsk(currentVideoUrl, player, userAgent, animeName, episodeName, this, optionsLayout, animeId, nextEpisodeId, 0, videoUrl, episodeId);
            } else if (operation == 1 || operation == 4) {
                viewerHelper.showDownloadDialog(currentVideoUrl, userAgent, animeName, episodeName, selfRef);
            }
            if (player.contains("FIRE")) {
                fireRetries += 1;
            }
        }
        // Runs even when the guard above skipped everything, so on a television the options bar is
        // hidden after every call.
        if (viewerHelper.isTelevision()) {
            optionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads an HTML player built for the given media URL into the {@link WebView}.
     */
    public final void loadResolvedHtml(String mediaUrl) {
        // The generated HTML is Base64-encoded without padding and loaded as a data page. On the
        // first FIRE call it goes into both views and only the hidden one is shown. Later FIRE
        // calls load nothing, because fireFallbackState is already 1.
        String injectedHtml = playbackController.buildHtmlPlayer(mediaUrl, webSettings);
        webView.setBackgroundColor(Color.BLACK);
        if (player.contains("FIRE") && fireFallbackState == 0) {
            fireFallbackState = 1;
            webView.loadData(Base64.encodeToString(injectedHtml.getBytes(), Base64.NO_PADDING), "text/html", "base64");
            webView.setVisibility(View.GONE);
            hiddenWebView.loadData(Base64.encodeToString(injectedHtml.getBytes(), Base64.NO_PADDING), "text/html", "base64");
            hiddenWebView.setVisibility(View.VISIBLE);
        } else if (!player.contains("FIRE")) {
            webView.loadData(Base64.encodeToString(injectedHtml.getBytes(), Base64.NO_PADDING), "text/html", "base64");
        }
        // Starts the first video element by script unless the double-sound preference is on or the
        // player code contains "4". It targets webView even in the FIRE case, where that view has
        // just been hidden.
        if (!avoidDoubleSound && !player.contains("4")) {
            webView.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
        }
    }

    @Override
    public void onBackPressed() {
        // Pauses playback and releases any orientation set by the rotation toggle before the
        // default back handling.
        webView.onPause();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onBackPressed();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_browser:
                // For F3 every occurrence of "embed" is removed from the page URL before it is
                // opened in the browser.
                if (player.contains("F3")) {
                    playbackController.openInBrowser(videoUrl.replace("embed", ""));
                    break;
                } else {
                    playbackController.openInBrowser(videoUrl);
                    break;
                }
            case R.id.iv_close:
                optionsLayout.setVisibility(View.INVISIBLE);
                break;
            // Uses currentVideoUrl, which is empty until a stream has been found or after the
            // settings icon cleared it.
            case R.id.iv_dwn:
                viewerHelper.showDownloadDialog(currentVideoUrl, userAgent, animeName, episodeName, selfRef);
                break;
            case R.id.iv_help: {
                Intent helpIntent = new Intent(this, HelpActivity.class);
                playbackController.context.startActivity(helpIntent);
                break;
            }
            case R.id.iv_mirror:
                viewerHelper.showMirrorCastInfo();
                break;
            // Passes the provider page URL, videoUrl, and not the resolved currentVideoUrl.
            case R.id.iv_options:
                playbackController.openInMxPlayer(videoUrl);
                break;
            case R.id.iv_quit:
                viewerHelper.confirmExit(this);
                break;
            // Clearing pageReady makes onLoadResource classify resources again, so the reload can
            // resolve a new stream.
            case R.id.iv_reload:
                reloadPending = false;
                pageReady = false;
                playbackController.loadWithFallback(webView, 0, currentVideoUrl, videoUrl, player, blackLayout, webSettings, this);
                break;
            case R.id.iv_rotation:
                // toggleOrientation returns the new mode, which is stored for the next tap.
                rotationMode = viewerHelper.toggleOrientation(rotationMode, this);
                break;
            case R.id.iv_settings:
                // Resets the resolved URL and the flags so the next stream found after the quality
                // change is handled as a new one.
                currentVideoUrl = "";
                pageReady = false;
                reloadPending = true;
                qualityChanged = true;
                // Only the exact code F3 switches to the alternate user agent and reloads the page
                // with autoplay. Every other player gets the quality dialog.
                if (player.equals("F3")) {
                    playbackController.setMobileUserAgent(webSettings, player, true);
                    Toast.makeText(activityInstance, "Habilitando modo calidades, ahora puede cambiarla desde el icono engranaje inferior del proveedor es posible tenga que adelantar o retrasar unos segundos el vídeo para que se refleje el cambio.", Toast.LENGTH_SHORT).show();
                    webView.loadUrl(videoUrl + "?autoplay=1");
                    optionsLayout.setVisibility(View.INVISIBLE);
                    break;
                } else {
                    playbackController.showQualityDialog(0, videoUrl, webView, player);
                    break;
                }
            case R.id.iv_tv:
                viewerHelper.castVideo(currentVideoUrl);
                break;
            case R.id.skip_ads:
                playbackController.openUrlIntent(currentVideoUrl, videoUrl, webView, webSettings, 0);
                break;
        }
    }

    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance reference and preferences are set before super.onCreate because the theme
        // choice below needs prefs.
        activityInstance = this;
        prefs = new PreferenceStore(this, false);
        super.onCreate(savedInstanceState);
        // Clears a URL that an earlier instance may have left in the static field.
        currentVideoUrl = "";
        try {
            if (prefs.isThemeDark()) {
                setTheme(R.style.AppTheme_NoActionBarMyThemeBlackSanguine);
                // The dark theme is applied after super.onCreate but before setContentView, so the
                // layout is inflated with it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
                }
            }
        } catch (Exception e) {
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pro_web_view);
        // A restored state has priority over the intent. From the bundle, a missing "sorry" key
        // reads as 0; from the intent, sorryFlag keeps its default 1 unless the extra is present.
        if (savedInstanceState != null) {
            videoUrl = savedInstanceState.getString("video_url");
            typeVideo = savedInstanceState.getString("type_video");
            animeName = savedInstanceState.getString("anime");
            animeId = savedInstanceState.getString("anime_id");
            episodeName = savedInstanceState.getString("episode");
            episodeId = savedInstanceState.getString("episode_id");
            nextEpisodeId = savedInstanceState.getString("next_episode_id");
            sorryFlag = savedInstanceState.getInt("sorry");
            player = savedInstanceState.getString("player");
            operation = savedInstanceState.getInt("operation");
        } else {
            Intent launchIntent = getIntent();
            videoUrl = launchIntent.getStringExtra("video_url");
            typeVideo = launchIntent.getStringExtra("type_video");
            animeName = launchIntent.getStringExtra("anime");
            animeId = launchIntent.getStringExtra("anime_id");
            episodeName = launchIntent.getStringExtra("episode");
            episodeId = launchIntent.getStringExtra("episode_id");
            nextEpisodeId = launchIntent.getStringExtra("next_episode_id");
            if (launchIntent.hasExtra("sorry")) {
                sorryFlag = launchIntent.getIntExtra("sorry", 0);
            }
            player = launchIntent.getStringExtra("player");
            operation = launchIntent.getIntExtra("operation", 0);
        }
        selfRef = this;
        playbackController = new VideoProviderHandler(activityInstance);
        viewerHelper = new DeviceHelper(activityInstance);
        // ensurePrefs is called before each read of defaultPrefs.
        prefs.ensurePrefs();
        purpleIcons = prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_purple_icons), true);
        prefs.ensurePrefs();
        hardwareAcceleration = prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_aceeleration_hardware), false);
        prefs.ensurePrefs();
        avoidDoubleSound = prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_avoid_double_sound), false);
        playerLauncher = new DialogHelper(activityInstance);
        // Operation 0 shows the provider notice. Operation 1 shows instructions and turns
        // purpleIcons off, which hides the options bar, skips the cast setup and leaves the play
        // icon unbound.
        if (operation == 0) {
            playerLauncher.showProviderNoticeDialog(player);
        } else if (operation == 1) {
            playerLauncher.showInstructionsDialog();
            purpleIcons = false;
        }
        skipAdsButton = findViewById(R.id.skip_ads);
        reloadIcon = findViewById(R.id.iv_reload);
        downloadIcon = findViewById(R.id.iv_dwn);
        settingsIcon = findViewById(R.id.iv_settings);
        browserIcon = findViewById(R.id.iv_browser);
        rotationIcon = findViewById(R.id.iv_rotation);
        helpIcon = findViewById(R.id.iv_help);
        closeIcon = findViewById(R.id.iv_close);
        tvIcon = findViewById(R.id.iv_tv);
        quitIcon = findViewById(R.id.iv_quit);
        optionsIcon = findViewById(R.id.iv_options);
        mirrorIcon = findViewById(R.id.iv_mirror);
        optionsLayout = findViewById(R.id.ll_options);
        blackLayout = findViewById(R.id.ll_black);
        webView = findViewById(R.id.webview);
        hiddenWebView = findViewById(R.id.webview_hide);
        webView.setBackgroundColor(Color.BLACK);
        try {
            // Registers the bridge under the name HtmlViewer, which is the object the script in
            // injectScraper calls.
            webView.addJavascriptInterface(new HtmlBridge(), "HtmlViewer");
        } catch (Exception ignored) {
        }
        if (purpleIcons) {
            // The handler's animeId and episodeId fields receive the display names, not the ids.
            playbackController.animeId = animeName;
            playbackController.episodeId = episodeName;
            try {
                playbackController.castHolder = new CastSessionController(playbackController.context, this);
            } catch (Exception ignored) {
            }
            // Lets the handler decide, per player, whether the settings and browser icons are
            // shown.
            playbackController.updateIconVisibility(player, settingsIcon, browserIcon, 0);
            playIcon = findViewById(R.id.iv_play);
            playIcon.setOnClickListener(new ActionClickListener(this, 1));
            if (!TextUtils.isEmpty(currentVideoUrl) && pageReady) {
                playbackController.notifyCastUrl(player, animeId, episodeId);
            }
        } else {
            optionsLayout.setVisibility(View.INVISIBLE);
        }
        if (!hardwareAcceleration) {
            // The cache is disabled only when the hardware-acceleration preference is off.
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        skipAdsButton.setOnClickListener(this);
        reloadIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        browserIcon.setOnClickListener(this);
        rotationIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        optionsIcon.setOnClickListener(this);
        mirrorIcon.setOnClickListener(this);
        tvIcon.setOnClickListener(this);
        quitIcon.setOnClickListener(this);
        // The client and settings are in place before the first loadUrl below, so the initial page
        // load is already observed.
        webView.setWebViewClient(new PlayerWebViewClient());
        webSettings = webView.getSettings();
        // The user agent string returned here is kept and passed on to the player and the download
        // dialog.
        userAgent = playbackController.setMobileUserAgent(webSettings, player, false);
        // A return value of 1 starts the handler's delayed layout step for the black overlay.
        if (playbackController.configureWebView(0, webSettings, blackLayout, player, videoUrl, hardwareAcceleration) == 1) {
            playbackController.startLayoutDelay(blackLayout, this);
        }
        // The hidden view gets its own settings with JavaScript enabled, because it may have to
        // play the generated HTML player.
        WebSettings hiddenSettings = hiddenWebView.getSettings();
        hiddenSettings.setLoadWithOverviewMode(true);
        hiddenSettings.setUseWideViewPort(false);
        hiddenSettings.setSupportZoom(false);
        hiddenSettings.setJavaScriptEnabled(true);
        hiddenSettings.setPluginState(WebSettings.PluginState.ON);
        webView.loadUrl(videoUrl);
        pageReady = false;
        // The touch listener is attached only when the icons are enabled or the operation is
        // nonzero.
        if (purpleIcons || operation >= 1) {
            try {
                webView.setOnTouchListener(touchListener);
            } catch (Exception ignored) {
            }
        }
        viewerHelper.configureActivity(this);
        // Download links from the provider page go to DownloadClickListener with mode 2.
        webView.setDownloadListener(new DownloadClickListener(this, 2));
    }

    @Override
    public void onDestroy() {
        // Clears cache and cookies unless cloud mode is enabled
        if (player.contains("3")) {
            // With cloud mode off, the cache, history and all cookies are wiped, so the next visit
            // to this provider starts with no stored session.
            prefs.ensurePrefs();
            if (!prefs.defaultPrefs.getBoolean(prefs.appContext.getString(R.string.key_cloud), false)) {
                webView.clearCache(true);
                webView.clearHistory();
                // API 22 and later uses removeAllCookies and flush. Older versions remove cookies
                // inside a CookieSyncManager sync cycle.
                if (Build.VERSION.SDK_INT >= 22) {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(activityInstance);
                    cookieSyncMgr.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncMgr.stopSync();
                    cookieSyncMgr.sync();
                }
            }
        }
        // The WebView and the cast session are released before super.onDestroy.
        releaseWebView(1);
        if (playbackController.castHolder != null) {
            playbackController.castHolder.release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        releaseWebView(0);
        super.onPause();
    }

    /**
     * The gesture detector is created on the first touch. Returning false passes every touch on to
     * the WebView, so the page's own controls keep working.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        public final boolean onTouch(View v, MotionEvent ev) {
            try {
                if (gestureDetector == null) {
                    gestureDetector = new GestureDetector(ProWebViewActivity.this,
                            new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public final boolean onDoubleTapEvent(MotionEvent e) {
                                    // Acts only on devices with soft navigation that are in
                                    // fullscreen. It leaves fullscreen, shows the options bar and
                                    // returns to fullscreen after 3000 ms.
                                    if (viewerHelper.hasSoftNavigation()) {
                                        if (viewerHelper.isFullscreen(ProWebViewActivity.this)) {
                                            viewerHelper.setFullscreen(ProWebViewActivity.this, 0);
                                            optionsLayout.setVisibility(View.VISIBLE);
                                            new Handler().postDelayed(() -> viewerHelper.setFullscreen(ProWebViewActivity.this, 1), 3000);
                                        }
                                    }
                                    return true;
                                }

                                @Override
                                public final boolean onSingleTapConfirmed(MotionEvent e) {
                                    if (!viewerHelper.isTelevision()) {
                                        // A tap on a hidden bar shows it. A tap on a visible bar
                                        // schedules hideOptions after 10000 ms instead of hiding
                                        // it at once.
                                        if (optionsLayout.getVisibility() == View.INVISIBLE) {
                                            optionsLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            new Handler().postDelayed(ProWebViewActivity.this::hideOptions, 10000);
                                        }
                                    }
                                    return false;
                                }
                            });
                }
                gestureDetector.onTouchEvent(ev);
            } catch (Exception ignored) {
            }
            return false;
        }
    };

    /**
     * Hides the options bar, first going back to fullscreen with soft navigation.
     */
    public final void hideOptions() {
        // Fullscreen is re-applied only when soft navigation is present and the device already
        // counts as fullscreen.
        if (viewerHelper.hasSoftNavigation() && viewerHelper.isFullscreen(this)) {
            viewerHelper.setFullscreen(this, 1);
        }
        optionsLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        activityInstance = this;
        // The helper is rebuilt on each resume.
        viewerHelper = new DeviceHelper(this);
        try {
            // Undoes the pause done by releaseWebView(0) in onPause or onStop.
            webView.resumeTimers();
            webView.onResume();
        } catch (Exception ex) {
        }
        try {
            if (!viewerHelper.isTelevision()) {
                // Outside television mode the options bar is hidden 35 seconds after each resume.
                new Handler().postDelayed(this::hideOptions, 35000);
            }
        } catch (Exception ignored) {
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // The keys match the ones onCreate reads back. The static URL and the flags are not saved.
        state.putString("video_url", videoUrl);
        state.putString("type_video", typeVideo);
        state.putString("player", player);
        state.putInt("operation", operation);
        state.putString("anime", animeName);
        state.putString("episode", episodeName);
        state.putString("anime_id", animeId);
        state.putString("episode_id", episodeId);
        state.putString("next_episode_id", nextEpisodeId);
        state.putInt("sorry", sorryFlag);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseWebView(0);
    }

    @Override
    public void asyncRequestStarted(int requestId, int tag) {
    }

    @Override
    public void asyncRequestCompleted(JSONObject jsonResponse, int requestId, int tag) {
    }

    @Override
    public void asyncRequestTryAgain(int requestId, int tryCount, int tag) {
    }

    @Override
    public void asyncRequestWithError(String errorMessage, int requestId, int tag) {
    }

    /**
     * El puente JavaScript-a-Java que recibe el HTML de
     * {@code document.getElementsByTagName('html')}.
     */
    public final class HtmlBridge {
        /**
         * Called on a JavaScript binder thread, not the UI thread. A non-negative result from
         * findErrorRule is passed on as the mirror operation.
         */
        @JavascriptInterface
        public void showHTML(String html) {
            try {
                // Exceptions are swallowed so nothing is thrown back into the page's script call.
                int result = playbackController.findErrorRule(html, player);
                if (result >= 0) {
                    startMirrorFetch(ProWebViewActivity.this, result);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Cliente web personalizado para interceptar cambios de calidad, descargas
     * y errores HTTP del proveedor.
     */
    public final class PlayerWebViewClient extends WebViewClient {
        /**
         * Set once a FIRE navigation to a different "file" URL has been followed. After that,
         * shouldOverrideUrlLoading accepts a FIRE download link only when it equals the current
         * videoUrl.
         */
        public boolean redirecting;
        public int pageFinishCount;   // cuántas veces terminó de cargar about:blank
        public int resolveCount;      // cuántas URLs de medios se han detectado
        public int httpErrorCount;    // cuántos errores HTTP de fvs.io se han recibido
        public int pendingStatus;     // 1=mostrar mensaje de fallo tras un 403
        public int captchaSeen;       // 1=desafío de CAPTCHA detectado
        public boolean fallbackPending; // true=se recibió un 403 en F1C/F1A
        public boolean retryEnabled;  // false tras forzar el reproductor por demasiados errores

        /**
         * pendingStatus starts at -1, so the fallback message needs a 403 to set it to 1 first.
         */
        public PlayerWebViewClient() {
            redirecting = false;
            pageFinishCount = 0;
            resolveCount = 0;
            httpErrorCount = 0;
            pendingStatus = -1;
            fallbackPending = false;
            captchaSeen = 0;
            retryEnabled = true;
        }

        /**
         * Inyecta un javascript que envía el HTML de la página a HtmlViewer.
         */
        public final void injectScraper(String url, int stage) {
            // Stage 0, from onPageFinished, always injects. Stage 1, from onLoadResource, injects
            // only for players containing F0 and resource URLs without "json", "storage" or
            // "user". Example: an F0 resource ending in thumb.jpg injects, and one ending in
            // data.json does not.
            try {
                if (stage == 0 || (stage == 1 && player.contains("F0") && !url.contains("json") && !url.contains("storage") && !url.contains("user"))) {
                    webView.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public final void onLoadResource(WebView view, String resourceUrl) {
            try {
                // The scraper runs on every resource load, before classification, so an error rule
                // can match even while the page is still loading.
                injectScraper(resourceUrl, 1);
            } catch (Exception ignored) {
            }
            // The captcha flag is set only for F1C and is consumed by the next onPageFinished.
            if (resourceUrl.contains("chk_captcha") && player.equals("F1C")) {
                captchaSeen = 1;
            }
            // Until a stream is found, each resource is classified. Codes 1 to 4 count as
            // resolutions. Code 2 builds the HTML player and reports the URL, 1 reports it as is,
            // 3 reports it after decoding, and 4 loads the media directly and marks the page ready
            // without onStreamFound. Any other code is ignored.
            if (!pageReady) {
                int classifyCode = playbackController.classifyUrl(resourceUrl, player, videoUrl, view, blackLayout, operation);
                if (classifyCode >= 1 && classifyCode <= 4) {
                    resolveCount += 1;
                }
                if (classifyCode == 2) {
                    if (player.contains("FIRE")) {
                        errorState = 4;
                    }
                    loadResolvedHtml(resourceUrl);
                    onStreamFound(resourceUrl);
                } else if (classifyCode == 1) {
                    onStreamFound(resourceUrl);
                } else if (classifyCode == 3) {
                    String streamUrl = playbackController.decodeStreamUrl(resourceUrl, classifyCode);
                    onStreamFound(streamUrl);
                } else if (classifyCode == 4) {
                    errorState = 4;
                    pageReady = true;
                    currentVideoUrl = resourceUrl;
                    view.loadUrl(resourceUrl);
                    blackLayout.setVisibility(View.INVISIBLE);
                }
            } else if (player.contains("FHD") && ((resourceUrl.contains("https://v") && resourceUrl.contains(".logger.pw")) || resourceUrl.contains("leasewebcdn") || (resourceUrl.contains("www") && (resourceUrl.contains(".o0-2.com") || resourceUrl.contains(".o0-3.com") || resourceUrl.contains(".o0-") || resourceUrl.contains("ff-01.com")) && resourceUrl.contains("token")))) {
                if (resourceUrl.contains("https://v") && resourceUrl.contains(".logger.pw")) {
                    pageReady = false;
                } else {
                    currentVideoUrl = resourceUrl;
                    Toast.makeText(activityInstance, "Detectado cambio calidad, ya puede descargar o usar reproductor nativo en calidad seleccionada", Toast.LENGTH_SHORT).show();
                    playbackController.setCastUrl(currentVideoUrl);
                    playbackController.notifyCastUrl(player, animeId, episodeId);
                }
                reloadPending = true;
                qualityChanged = true;
            }
        }

        @Override
        public final void onPageFinished(final WebView view, final String resourceUrl) {
            // For FIRE, the count is at least 1 after the first increment, so the first finished
            // about:blank load tears the view down. The activity then relaunches itself as FIRE-2
            // with the same extras except "sorry", which leaves the new instance at its default of
            // 1. String.valueOf turns null extras into the string "null".
            if (resourceUrl.contains("about:blank") && player.equals("FIRE")) {
                if (videoUrl.contains("file") && !videoUrl.contains("?")) {
                    webView.loadUrl(videoUrl);
                    webView.clearCache(true);
                }
                this.pageFinishCount++;
                if (this.pageFinishCount >= 1) {
                    webView.onPause();
                    webView.pauseTimers();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.clearCache(true);
                    webView.destroy();
                    Intent fireIntent = new Intent(ProWebViewActivity.this, ProWebViewActivity.class);
                    fireIntent.putExtra("video_url", String.valueOf(videoUrl));
                    fireIntent.putExtra("type_video", String.valueOf(typeVideo));
                    fireIntent.putExtra("anime", animeName);
                    fireIntent.putExtra("episode", episodeName);
                    fireIntent.putExtra("anime_id", String.valueOf(animeId));
                    fireIntent.putExtra("episode_id", String.valueOf(episodeId));
                    fireIntent.putExtra("next_episode_id", String.valueOf(nextEpisodeId));
                    fireIntent.putExtra("operation", operation);
                    fireIntent.putExtra("player", "FIRE-2");
                    startActivity(fireIntent);
                    finish();
                    return;
                }
            }
            // For FIRE-2, the third finished about:blank load pauses the view. It is destroyed
            // once a stream has been counted or at the fifth finish. Example: with resolveCount 0,
            // finishes 3 and 4 only pause and finish 5 destroys.
            if (resourceUrl.contains("about:blank") && player.equals("FIRE-2")) {
                this.pageFinishCount++;
                if (this.pageFinishCount >= 3) {
                    webView.onPause();
                    webView.pauseTimers();
                    if (resolveCount > 0 || pageFinishCount >= 5) {
                        webView.destroy();
                    }
                }
            }
            // A finished load of the provider's error page asks for another mirror through
            // startMirrorFetch with operation 1.
            if (resourceUrl.contains("http://www.mediafire.com/error.php") || resourceUrl.contains("mediafire.com/error.php?errno=")) {
                startMirrorFetch(ProWebViewActivity.this, 1);
            }
            try {
                injectScraper(resourceUrl, 0);
            } catch (Exception ignored) {
            }
            // After a captcha, the page is reloaded once and the flag is cleared. Otherwise F1C
            // always, and F1A only after a 403, checks whether the failure message is due. A
            // recaptcha request after the 403 sets pendingStatus to 0, which suppresses the
            // message.
            if (captchaSeen == 1) {
                captchaSeen = 0;
                webView.loadUrl(videoUrl);
            } else if (player.equals("F1C") || (player.equals("F1A") && fallbackPending)) {
                fallbackPending = false;
                if (pendingStatus == 1 && fallbackShown == 1) {
                    playerLauncher.showUnsupportedSourceDialog();
                    webView.setBackgroundColor(Color.BLACK);
                    // The replacement page tells the user this option cannot play or download the
                    // episode and suggests another one. fallbackShown then blocks any repeat.
                    webView.loadData("<html><style>html,\nbody {\n  background=\"black\"; height: 100%;\n  overflow: hidden;\n}\n* {\n  margin: 0;\n  padding: 0;\n}\ndiv.container4 {\n    background=\"black\";\n    height: 10em;\n    position: relative }\ndiv.container4 p {\n    margin: 0;\n    background: black;\n    position: absolute;\n    top: 50% !important;\n    left: 50%;\n    margin-right: -50%;\n    transform: translate(-50%, -50%) }\n.texto_fail {\n     color: white !important;\n     text-align: center\n}\nvideo {\n  height: 100%;\n  width: 100%;\n}</style><body><div class=\"container4\"><p class=\"texto_fail\" >No se puede reproducir ni descargar en esta opci\u00f3n para el episodio, Favor de intentar en otra opci\u00f3n como F2,F5,etc</p></div></body></html>", "text/html", null);
                    fallbackShown = 0;
                }
            }
            // The handler's own page-finished logic runs for every page, after this client's
            // checks.
            playbackController.handlePageFinished(player, videoUrl, pageReady, 0, view, resourceUrl, blackLayout, reloadPending, purpleIcons);
            // Autoplay is skipped for F0, FSTREAM, codes containing "4" and when the double-sound
            // preference is on.
            if (!player.contains("F0") && !player.contains("FSTREAM") && !avoidDoubleSound && !player.contains("4")) {
                webView.loadUrl("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()");
            }
            // For FIRE pages, the first element with class download_link is clicked so the
            // download navigation reaches shouldOverrideUrlLoading.
            if (player.contains("FIRE")) {
                webView.loadUrl("javascript:(function() { document.getElementsByClassName('download_link')[0].click(); })()");
            }
        }

        @Override
        public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    String urlString = String.valueOf(request.getUrl());
                    boolean ignoredHttpError = false;
                    // Only 502s on the redirector path and 404s on the favicon count as errors;
                    // the favicon case is flagged so it never triggers the play icon on its own.
                    if (errorResponse.getStatusCode() == 502 && urlString.contains("fvs.io/redirector")) {
                        httpErrorCount += 1;
                    } else if (errorResponse.getStatusCode() == 404 && urlString.contains("fvs.io/favicon.ico")) {
                        httpErrorCount += 1;
                        ignoredHttpError = true;
                    }
                    // Every HTTP error re-runs this check while the count is positive. Example:
                    // count 1 with pageReady clicks play, count 2 reloads the page, and count 7
                    // clicks play once and disables retries. Any other error arriving at an even
                    // count reloads again.
                    if (retryEnabled) {
                        if (httpErrorCount > 6) {
                            playIcon.performClick();
                            retryEnabled = false;
                        } else if (httpErrorCount > 0 && httpErrorCount % 2 == 0) {
                            webView.loadUrl(videoUrl);
                        } else if (httpErrorCount > 0 && pageReady && !ignoredHttpError) {
                            playIcon.performClick();
                        }
                    }
                    // A 403 on F1C or F1A arms the failure message for the next onPageFinished. A
                    // 404 on a non-icon URL containing "google" shows the unsupported dialog at
                    // most once.
                    if (errorResponse.getStatusCode() == 403 && (player.equals("F1C") || player.equals("F1A"))) {
                        fallbackPending = true;
                        pendingStatus = 1;
                    } else if (errorResponse.getStatusCode() == 404 && !urlString.contains(".ico") && urlString.contains("google") && fallbackShown == 1) {
                        playerLauncher.showUnsupportedSourceDialog();
                        fallbackShown = 0;
                    }
                } catch (Exception ignored) {
                }
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
            // WebView calls this off the UI thread. A recaptcha request that arrives after a 403
            // sets pendingStatus to 0, so the failure message is not shown.
            if (requestUrl.contains("google") && requestUrl.contains("recaptcha") && (player.equals("F1C") || player.equals("F1A")) && fallbackPending) {
                pendingStatus = 0;
            }
            // Unwanted requests get an empty text/plain response, so they never reach the network.
            if (playbackController.isUnwantedRequest(requestUrl, player)) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            return super.shouldInterceptRequest(view, requestUrl);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String targetUrl) {
            // The method always returns true, so the WebView never navigates by itself; every
            // branch either loads the URL explicitly or drops it.
            boolean targetsAlreadyFolder = targetUrl.equals(videoUrl);
            // A FIRE link to a different "file" URL is followed and becomes the new page URL,
            // which switches the download check below to require equality with it.
            if (player.equals("FIRE") && !targetsAlreadyFolder && targetUrl.contains("file")) {
                redirecting = true;
                webView.loadUrl(targetUrl);
                videoUrl = targetUrl;
            } else if ((player.equals("FIRE") && ((!redirecting && !targetsAlreadyFolder) || (redirecting && targetsAlreadyFolder)) && targetUrl.contains("download"))) {
                // A download link counts as media when it contains ".mp4", or ".mp3" in operation
                // 4. It is then resolved at once; any other download link is followed and becomes
                // videoUrl.
                if (targetUrl.contains(".mp4") || (targetUrl.contains(".mp3") && operation == 4)) {
                    pageReady = true;
                    resolveCount = 1;
                    loadResolvedHtml(targetUrl);
                    onStreamFound(targetUrl);
                } else {
                    webView.loadUrl(targetUrl);
                    videoUrl = targetUrl;
                }
            } else if (player.equals("FIRE-2") && !redirecting && targetUrl.contains("download") && (targetUrl.contains(".mp4") || (targetUrl.contains(".mp3") && operation == 4))) {
                pageReady = true;
                resolveCount = 1;
                loadResolvedHtml(targetUrl);
                onStreamFound(targetUrl);
            } else {
                if (targetUrl.contains("chk_captcha") && (player.equals("F1C") || player.equals("F1A"))) {
                    webView.loadUrl(targetUrl);
                    return true;
                }
                // The F1S repair link converts the session to FIRE-3: the user agent and settings
                // are reapplied and classification restarts on the new URL.
                if (targetUrl.contains("repair") && player.equals("F1S")) {
                    pageReady = false;
                    player = "FIRE-3";
                    webSettings = webView.getSettings();
                    userAgent = playbackController.setMobileUserAgent(webSettings, player, false);
                    playbackController.configureWebView(0, webSettings, blackLayout, player, videoUrl, hardwareAcceleration);
                    videoUrl = targetUrl;
                    webView.loadUrl(targetUrl);
                    blackLayout.setVisibility(View.INVISIBLE);
                    return true;
                }
                if (player.contains("FIRE") && (targetUrl.contains("http://www.mediafire.com/error.php") || targetUrl.contains("mediafire.com/error.php?errno="))) {
                    startMirrorFetch(ProWebViewActivity.this, 1);
                } else {
                    // A URL containing both "zippyshare.com/d/" and "mp4" is loaded directly.
                    // Every other URL goes through the handler's navigation logic.
                    if (!targetUrl.contains("zippyshare.com/d/") || !targetUrl.contains("mp4")) {
                        if (!player.contains("4")) {
                            // loadProviderUrl returns [Boolean pageReady, String quality] in that
                            // order. When the player code contains "4" the navigation is dropped.
                            ArrayList<Object> navResult = playbackController.loadProviderUrl(view, blackLayout, videoUrl, player, targetUrl, quality, pageReady, operation);
                            pageReady = (Boolean) navResult.get(0);
                            quality = (String) navResult.get(1);
                        }
                    } else {
                        webView.loadUrl(targetUrl);
                    }
                }
            }
            return true;
        }
    }
}
