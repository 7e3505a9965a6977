/*
 * Plays an episode by loading a provider page into a WebView and watching each resource it
 * requests until a playable media URL turns up, then uses that URL for the overlay controls,
 * native player, cast or download flows. onCreate reads the launch parameters from saved state or
 * the Intent, lets VideoProviderHandler configure the WebView, and loads urlfvsfix.
 * VideoWebViewClient.onLoadResource passes each URL to classifyUrl and calls applyUrlData on a
 * match, which sets resolved and stops further lookup for most provider types. The static urlTmp
 * holds the last accepted URL and is what the download, cast and skip-ads buttons use. Page HTML
 * comes back through the HtmlViewer JavaScript bridge to findErrorRule, and startPlayback reports
 * only the first error per instance.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;

import api.ApiRequestTask;

import app.dialog.DialogHelper;
import app.listeners.ActionClickListener;
import app.listeners.DismissDialogListener;
import app.listeners.DontShowAgainListener;
import app.listeners.DownloadClickListener;
import app.ui2.VideoChromeClient;
import app.player.CastSessionController;
import app.player2.VideoProviderHandler;

import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore2;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class ProVideoActivity extends AppCompatActivity implements View.OnClickListener,
        ApiRequestTask.RequestListener {

    /**
     * Static, so they outlive the activity instance; onCreate clears urlTmp, and in RANDOM mode
     * serieName is overwritten with the name taken from the media URL.
     */
    public static String urlTmp = "", serieName = "", episodio = "";

    /**
     * v and appContext are both set to this in onCreate and are what the helpers and listeners
     * receive.
     */
    public ProVideoActivity v;
    public String agent;
    public VideoEnabledWebView webView;
    public VideoChromeClient webChromeClient;
    public WebSettings webSettings;
    public DialogHelper startupHelper;
    public ProVideoActivity appContext;
    public VideoProviderHandler playerHelper;
    public DeviceHelper actionHelper;
    public PreferenceStore2 settingsManager;
    /**
     * urlfvsfix is the provider page the WebView loads. type_player is a provider code whose
     * substrings ("F0", "F3", "4", "STREAM", "FIRE", "RANDOM" and others) pick the behaviour
     * branches across the class.
     */
    public String urlfvsfix, type_video, seriesId, chapterId, nextChapterId;
    public Button buttonSkipAds;
    public ImageView imageViewMirror, reproducir, imageViewDownload, imageViewRotation, imageViewRefresh, imageViewHelp,
            imageViewClose, imageViewOptions, imageViewTv, imageViewQuit, imageViewSettings, imageViewBrowser;
    public LinearLayout linearOptions;
    public LinearLayout linearBlack;
    /**
     * False while the URL is still being looked up. While false, onLoadResource classifies every
     * loaded resource, and it is reset whenever a reload or quality change needs a new lookup.
     */
    public boolean resolved = false;
    /**
     * Passed to DeviceHelper.toggleOrientation and replaced by the value it returns.
     */
    public int yourOrientation = 0;
    public String type_player = "";
    public String estilo = "";
    /**
     * Read from the purple-icons preference (default true) and forced false in mode 1. It decides
     * whether the overlay controls are set up and whether applyUrlData opens the player itself.
     */
    public boolean purpleControls = true;
    /**
     * Handed to handlePageFinished, which returns its next value. The reload button sets it false
     * and a quality change sets it true.
     */
    public boolean firstLoad = true;
    /**
     * The "operation" extra. 0 shows a provider notice, 1 is download-only (instructions dialog,
     * purple controls off), 2 shows the opening/ending instructions, and 3 opens the player as
     * soon as a URL is found and then finishes.
     */
    public int mode = 0;
    /**
     * While false, a type-2 URL from classifyUrl is wrapped in the local HTML player by
     * loadWithHtmlFile. The settings button and an FHD quality switch set it true, so a later URL
     * is played in place instead.
     */
    public boolean isHtml = false;
    /**
     * Set by loadWithHtmlFile for "4" providers. For those providers, the injected play() script
     * in onLoadResource runs only after this is set.
     */
    public boolean isReady = false;
    public boolean withHard = false;
    /**
     * The avoid-double-sound preference. When true, none of the injected video play() calls run,
     * so the page's own player is the only one started.
     */
    public boolean soloUno = false;
    public int mode_player = 0;
    /**
     * Once true, onPageFinished no longer reloads urlTmp when a STREAM provider lands on
     * about:blank.
     */
    public boolean method_stream = false;
    /**
     * Starts at 1 and is set to 0 when the unsupported-source dialog is shown, so that dialog
     * appears at most once per activity instance.
     */
    public int out = 1;
    /**
     * Counts calls to startPlayback, which acts only on the call that brings it to 1.
     */
    public int counter_fire = 0;
    /**
     * Created lazily on the first touch and reused after that.
     */
    public GestureDetector gestureDetector = null;
    /**
     * Returns false from onTouch so the WebView still receives every touch and the page's own
     * player controls keep working; the detector only watches the taps.
     */
    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                if (gestureDetector == null) {
                    gestureDetector = new GestureDetector(ProVideoActivity.this, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            // Double tap acts only for RANDOM or on devices with on-screen
                            // navigation. It leaves fullscreen to reveal the controls, then
                            // restores fullscreen after 3000 ms.
                            if (type_player.equals("RANDOM") || actionHelper.hasSoftNavigation()) {
                                if (actionHelper.isFullscreen(ProVideoActivity.this)) {
                                    actionHelper.setFullscreen(ProVideoActivity.this, 0);
                                    linearOptions.setVisibility(View.VISIBLE);
                                    Handler recall = new Handler();
                                    recall.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            actionHelper.setFullscreen(ProVideoActivity.this, 1);
                                        }
                                    }, 3000);
                                }

                            }
                            return true; //event done
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            // A single tap on a non-TV device shows hidden controls at once. If
                            // they are already visible, it schedules hiding them, and re-entering
                            // fullscreen, 10000 ms later.
                            if (!actionHelper.isTelevision()) {
                                if (linearOptions.getVisibility() == View.INVISIBLE) {

                                    linearOptions.setVisibility(View.VISIBLE);
                                } else {
                                    Handler recall = new Handler();
                                    recall.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (type_player.equals("RANDOM") || actionHelper.hasSoftNavigation()) {
                                                if (actionHelper.isFullscreen(ProVideoActivity.this)) {

                                                    actionHelper.setFullscreen(ProVideoActivity.this, 1);
                                                }
                                            }
                                            linearOptions.setVisibility(View.INVISIBLE);

                                        }
                                    }, 10000);
                                }

                            }
                            return false;
                        }
                    });
                }
                // Any exception from the gesture handling is swallowed, so a touch can never crash
                // playback.
                gestureDetector.onTouchEvent(event);
            } catch (Exception e) {

            }

            return false;
        }
    };

    // Only the first error is reported; a removed video (key 1) is also sent to the server
    public static void startPlayback(final ProVideoActivity context, int key) {
        // Key 1 also sends seriesId, chapterId, type_player and urlfvsfix to the server with
        // request code 15, category 24 and resource 1. This activity is the listener, and its
        // callbacks are empty, so the server's reply is ignored. The counter is incremented before
        // the check, so the second and later calls, with any key, do nothing.
        try {
            context.counter_fire++;
            if (context.counter_fire == 1) {
                context.playerHelper.showUnavailableWarning(key);
                if (key == 1) {
                    int reource = 1;
                    int category = 24;
                    ArrayList<String> parameters = new ArrayList<>(Arrays.asList(context.seriesId, context.chapterId, context.type_player, context.urlfvsfix));
                    ApiRequestTask apiRequest = new ApiRequestTask(context, context, 15, category, reource, parameters);
                    apiRequest.execute();
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * uso 0, used by onPause and onStop, only pauses rendering and JavaScript timers. uso 1, used
     * by onDestroy, loads about:blank and briefly resumes the WebView so that blank load is
     * processed. Then a STREAM provider's reference is dropped and a FIRE provider's WebView is
     * destroyed.
     */
    public final void releaseWebView(int uso) {
        try {
            if (webView != null) {
                webView.onPause();
                webView.pauseTimers();
                if (uso == 1) {
                    webView.loadUrl("about:blank");
                    try {
                        webView.resumeTimers();
                        webView.onResume();
                    } catch (Exception e) {

                    }
                    // Set before the blank page finishes loading. Without it, onPageFinished would
                    // see a STREAM provider on about:blank and reload urlTmp during teardown.
                    method_stream = true;
                    if (type_player.contains("STREAM")) {
                        webView.loadUrl("about:blank");
                        webView = null;
                    } else if (type_player.contains("FIRE")) {

                        webView.destroy();
                        webView = null;
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Accepts a found media URL and routes it by mode. For example, with mode 0, purple controls
     * on and type "F2", it calls openPlayerOrAsk with mode 0. With type "F3" or "F0", only the
     * controls are updated. Mode 1 opens the download dialog, and mode 3 opens the player and
     * finishes the activity.
     */
    public final void applyUrlData(String url) {
        urlTmp = url;
        if (purpleControls) {
            linearOptions.setVisibility(View.VISIBLE);
            reproducir.setVisibility(View.VISIBLE);
            // The cast controller is given the URL here, before notifyCastUrl below reports it.
            playerHelper.setCastUrl(urlTmp);
            imageViewDownload.setVisibility(View.VISIBLE);
            imageViewOptions.setVisibility(View.VISIBLE);
            imageViewMirror.setVisibility(View.VISIBLE);
            imageViewTv.setVisibility(View.VISIBLE);
            linearBlack.setVisibility(View.INVISIBLE);
        }
        if (mode == 1) {
            linearOptions.setVisibility(View.VISIBLE);
            imageViewDownload.setVisibility(View.VISIBLE);
            imageViewRefresh.setVisibility(View.INVISIBLE);
            imageViewRotation.setVisibility(View.INVISIBLE);
            imageViewClose.setVisibility(View.INVISIBLE);
            imageViewQuit.setVisibility(View.INVISIBLE);
            imageViewHelp.setVisibility(View.INVISIBLE);
        }
        resolved = true;
        // resolved was just set true, so this only tests that the URL is not empty.
        if (!TextUtils.isEmpty(urlTmp) && resolved) {
            playerHelper.notifyCastUrl(type_player, seriesId, chapterId);
        }
        if (mode == 3) {

            playerHelper.openPlayerOrAsk(url, type_player, agent, serieName, episodio, ProVideoActivity.this,
                    linearOptions, seriesId, nextChapterId, mode, urlfvsfix, chapterId);
            finish();
        } else {
            // In download mode the dialog is shown instead of a player. With purple controls off
            // or an F3/F0 provider, nothing opens and the user starts playback from the page.
            if (mode == 1 || (!purpleControls || type_player.contains("F3") || type_player.contains("F0"))) {
                if (mode == 1) {

                    actionHelper.showDownloadDialog(urlTmp, agent, serieName, episodio, v);
                }
            } else {
                playerHelper.openPlayerOrAsk(url, type_player, agent, serieName, episodio,
                        ProVideoActivity.this,
                        linearOptions, seriesId, nextChapterId, 0, urlfvsfix, chapterId);
            }
        }
        // On a TV the overlay is removed from the layout whatever the branches above made visible.
        if (actionHelper.isTelevision()) {
            linearOptions.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps a direct media URL in an HTML page from buildHtmlPlayer and loads that page as base64
     * data. For "4" providers, the WebView is first hidden and paused, and isReady is set. It is
     * shown again when a pk_video resource loads in onLoadResource.
     */
    public final void loadWithHtmlFile(String data) {
        if (type_player != null && type_player.contains("4")) {
            isReady = true;
            webView.setVisibility(View.GONE);
            webView.loadUrl("about:blank");
            webView.onPause();
            webView.pauseTimers();

        }

        String saved = playerHelper.buildHtmlPlayer(data, webSettings);
        webView.setBackgroundColor(Color.BLACK);
        // Base64 content passed to loadData avoids percent-escaping the generated markup. The
        // bytes use the platform default charset.
        webView.loadData(Base64.encodeToString(saved.getBytes(), Base64.NO_PADDING), "text/html", "base64");
    }

    /**
     * Pauses the WebView so audio stops, and releases any orientation lock before the activity
     * closes.
     */
    @Override
    public final void onBackPressed() {

        webView.onPause();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The view id picks the action. Each id here is registered in onCreate, and the play icon
        // has its own ActionClickListener instead.
        int id = view.getId();

        switch (id) {
            case R.id.iv_browser:
                // For F3 the browser gets the page URL with every "embed" removed. Other providers
                // open urlfvsfix unchanged.
                if (type_player.contains("F3")) {
                    playerHelper.openInBrowser(urlfvsfix.replace("embed", ""));

                } else {
                    playerHelper.openInBrowser(urlfvsfix);
                }
                break;
            case R.id.iv_close:
                linearOptions.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_dwn:
                actionHelper.showDownloadDialog(urlTmp, agent, serieName, episodio, v);
                break;
            case R.id.iv_help:
                Intent helpIntent = new Intent(this, HelpActivity.class);
                // Started through the handler's context rather than this activity.
                playerHelper.context.startActivity(helpIntent);
                break;
            case R.id.iv_mirror:
                actionHelper.showMirrorCastInfo();
                break;
            case R.id.iv_options:
                playerHelper.openInMxPlayer(urlfvsfix);
                break;
            case R.id.iv_quit:
                actionHelper.confirmExit(v);
                break;
            case R.id.iv_reload:
                // Clearing resolved makes onLoadResource look for a URL again in the reloaded
                // page.
                firstLoad = false;
                resolved = false;
                // RANDOM reconfigures the WebView and reloads the source page to get a new
                // opening/ending. Other types go through loadWithFallback.
                if (type_player.equals("RANDOM")) {
                    agent = playerHelper.setMobileUserAgent(webSettings, type_player, false);
                    int laode2 = playerHelper.configureWebView(1, webSettings, linearBlack, type_player, urlfvsfix, withHard);
                    if (laode2 == 1) {
                        playerHelper.startLayoutDelay(linearBlack, ProVideoActivity.this);
                    }
                    webView.loadUrl(urlfvsfix);
                    Toast.makeText(appContext, "Cambiando opening/ending", Toast.LENGTH_LONG).show();
                    break;
                }
                playerHelper.loadWithFallback(webView, 1, urlTmp, urlfvsfix, type_player, linearBlack, webSettings, v);
                break;
            case R.id.iv_rotation:
                yourOrientation = actionHelper.toggleOrientation(yourOrientation, v);
                break;
            case R.id.iv_settings:
                // Clears the current URL and restarts the lookup. isHtml is set true so that the
                // URL found after the quality choice plays in the page and is not wrapped by
                // loadWithHtmlFile.
                urlTmp = "";
                resolved = false;
                firstLoad = true;
                isHtml = true;
                playerHelper.showQualityDialog(1, urlfvsfix, webView, type_player);
                break;
            case R.id.iv_tv:
                actionHelper.castVideo(urlTmp);
                break;
            case R.id.skip_ads:
                // Passes the current urlTmp together with the page URL and WebView to the handler,
                // with flag 1.
                playerHelper.openUrlIntent(urlTmp, urlfvsfix, webView, webSettings, 1);

                break;
            default:
                break;
        }
    }

    /**
     * Gathers the launch parameters, reads preferences, shows the mode-specific dialog, binds
     * views, and configures the WebView before loading the provider page. The theme is applied
     * before setContentView because it must be set before the layout inflates.
     */
    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        urlTmp = "";
        settingsManager = new PreferenceStore2();

        try {
            // If reading the preference fails, the default theme is kept.
            boolean isReadDark = settingsManager.isDarkTheme(this); // if dark return true;
            if (isReadDark) {
                setTheme(R.style.AppTheme_NoActionBarMyThemeBlackSanguine);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
                }
            }
        } catch (Exception ex) {

        }
        // The window starts fullscreen; DeviceHelper later switches levels 0, 1 and 2 through
        // setFullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pro_video);

        // Restored state takes priority over the Intent, using the same keys onSaveInstanceState
        // writes. In both cases mode defaults to 0.
        if (savedInstanceState != null) {
            urlfvsfix = savedInstanceState.getString("video_url");
            type_video = savedInstanceState.getString("type_video");
            serieName = savedInstanceState.getString("anime");
            seriesId = savedInstanceState.getString("anime_id");
            nextChapterId = savedInstanceState.getString("next_episode_id");
            episodio = savedInstanceState.getString("episode");
            chapterId = savedInstanceState.getString("episode_id");
            type_player = savedInstanceState.getString("player");
            mode = savedInstanceState.getInt("operation");
        } else {
            Intent i = getIntent();
            urlfvsfix = i.getStringExtra("video_url");
            type_video = i.getStringExtra("type_video");
            serieName = i.getStringExtra("anime");
            seriesId = i.getStringExtra("anime_id");
            nextChapterId = i.getStringExtra("next_episode_id");
            episodio = i.getStringExtra("episode");
            chapterId = i.getStringExtra("episode_id");
            type_player = i.getStringExtra("player");
            mode = i.getIntExtra("operation", 0);
        }
        appContext = this;
        v = this;
        // Both helpers receive v, so v must be assigned before they are built.
        playerHelper = new VideoProviderHandler(v);


        actionHelper = new DeviceHelper(v);

        settingsManager = new PreferenceStore2();
        // Preference defaults: purple controls on, hardware-acceleration option off,
        // avoid-double-sound off.
        purpleControls = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext.getString(R.string.key_purple_icons), true);
        withHard = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext.getString(R.string.key_aceeleration_hardware), false);
        soloUno = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext.getString(R.string.key_avoid_double_sound), false);

        startupHelper = new DialogHelper(appContext);

        if (mode == 0) {
            startupHelper.showProviderNoticeDialog(type_player);

        } else if (mode == 1) {
            startupHelper.showInstructionsDialog();
            purpleControls = false;
        } else if (mode == 2) {
            if (v != null) {
                try {
                    PreferenceStore2 settingsManager = new PreferenceStore2();
                    // Shown unless the flag stored under instructionKeys[1] in MyNeoPreference is
                    // false. The "don't show again" button receives the same index 1. The message
                    // differs below and from Android 6.0 (API 23) on.
                    boolean showInstr = startupHelper.context.getSharedPreferences("MyNeoPreference", Context.MODE_PRIVATE).getBoolean(PreferenceStore2.instructionKeys[1], true);
                    if (showInstr) {
                        AlertDialog.Builder Info = DialogFactory.createDialogBuilder(startupHelper.context);
                        Info.setNegativeButton("No volver a mostrar", new DontShowAgainListener(startupHelper, settingsManager, 1));
                        Info.setPositiveButton(R.string.ok, DismissDialogListener.cancelSlot7);
                        Info.setTitle("Instrucciones");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Info.setMessage("1- En parte inferior izquierda verá iconos blancos.\n" +
                                    "2-El de flechas girando es para cambiar de opening/ending.\n" +
                                    "3- El de un círculo deslizable es para que terminando el opening inicie uno nuevo");
                        } else {
                            Info.setMessage("Para android inferiores a 6.0 el servicio no es compatible sin embargo se les presenta una alternativa:" +
                                    "\n\n1- Dar click en play general entonces verá nombre del opening/ending.\n" +
                                    "2- Usar play morado.\n" +
                                    "3-Flecha circular para cambiar opening/ending aleatorio (repetir pasos 1 y 2).");

                        }
                        AlertDialog warning = Info.create();
                        warning.show();
                    }


                } catch (Exception e) {

                }
            }

        }

        buttonSkipAds = (Button) findViewById(R.id.skip_ads);
        imageViewRefresh = (ImageView) findViewById(R.id.iv_reload);
        imageViewDownload = (ImageView) findViewById(R.id.iv_dwn);
        imageViewSettings = (ImageView) findViewById(R.id.iv_settings);
        imageViewBrowser = (ImageView) findViewById(R.id.iv_browser);
        imageViewRotation = (ImageView) findViewById(R.id.iv_rotation);
        imageViewHelp = (ImageView) findViewById(R.id.iv_help);
        imageViewClose = (ImageView) findViewById(R.id.iv_close);
        imageViewOptions = (ImageView) findViewById(R.id.iv_options);
        imageViewMirror = (ImageView) findViewById(R.id.iv_mirror);
        imageViewTv = (ImageView) findViewById(R.id.iv_tv);
        imageViewQuit = (ImageView) findViewById(R.id.iv_quit);
        linearOptions = (LinearLayout) findViewById(R.id.ll_options);
        linearBlack = (LinearLayout) findViewById(R.id.ll_black);

        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.BLACK);

        try {
            // The name HtmlViewer must match window.HtmlViewer in the script that convertToJS
            // injects.
            webView.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        } catch (Exception e) {

        }

        // Only with purple controls is the cast controller created, the settings and browser icons
        // adjusted for the provider, and reproducir bound to the play icon.
        if (purpleControls) {
            playerHelper.animeId = serieName;
            playerHelper.episodeId = episodio;
            try {
                playerHelper.castHolder = new CastSessionController(playerHelper.context, this);
            } catch (Exception e) {

            }
            playerHelper.updateIconVisibility(type_player, imageViewSettings, imageViewBrowser, 1);
            ImageView refresh = (ImageView) findViewById(R.id.iv_play);
            this.reproducir = refresh;
            refresh.setOnClickListener(new ActionClickListener(this, 0));
            if (!TextUtils.isEmpty(urlTmp) && resolved) {
                playerHelper.notifyCastUrl(type_player, seriesId, chapterId);
            }
        } else {
            linearOptions.setVisibility(View.INVISIBLE);
        }
        // With the hardware option off, the WebView gets a hardware layer and LOAD_NO_CACHE.
        // withHard is also passed to configureWebView below.
        if (!withHard) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        buttonSkipAds.setOnClickListener(this);
        imageViewRefresh.setOnClickListener(this);
        imageViewDownload.setOnClickListener(this);
        imageViewSettings.setOnClickListener(this);
        imageViewBrowser.setOnClickListener(this);
        imageViewRotation.setOnClickListener(this);
        imageViewHelp.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);
        imageViewOptions.setOnClickListener(this);
        imageViewMirror.setOnClickListener(this);
        imageViewTv.setOnClickListener(this);
        imageViewQuit.setOnClickListener(this);


        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // VideoChromeClient switches between the normal layout and the video layout. Its callback
        // maps entering fullscreen video to level 2 and leaving it to level 1.
        webChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView);
        webChromeClient.fullscreenListener = fullscreen -> {
            try {
                if (fullscreen) {
                    actionHelper.setFullscreen(ProVideoActivity.this, 2);
                } else {
                    actionHelper.setFullscreen(ProVideoActivity.this, 1);
                }
            } catch (Exception e) {

            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new VideoWebViewClient());
        webSettings = webView.getSettings();
        // The returned user agent is kept for the download and player calls that take agent.
        agent = playerHelper.setMobileUserAgent(webSettings, type_player, false);
        // A result of 1 starts the delay handling for the black cover layout.
        int statement = playerHelper.configureWebView(1, webSettings, linearBlack, type_player, urlfvsfix, withHard);
        if (statement == 1) {
            playerHelper.startLayoutDelay(linearBlack, ProVideoActivity.this);
        }

        // "4" providers load hidden; onLoadResource or loadWithHtmlFile decides when to show them.
        if (type_player.contains("4")) {
            webView.setVisibility(View.GONE);
        }
        this.webView.loadUrl(urlfvsfix);//AQUI direccionamos el video
        // Lookup starts with the first resource load.
        resolved = false;

        // The tap listener is added only when there are controls to show or in modes 1 to 3.
        if (purpleControls || mode >= 1) {
            try {
                webView.setOnTouchListener(touchListener);
            } catch (Exception e) {

            }

        }

        actionHelper.initializeDisplay(v);
        // Downloads started by the page go through DownloadClickListener with flag 1.
        webView.setDownloadListener(new DownloadClickListener(ProVideoActivity.this, 1));

    }

    /**
     * For providers whose code contains "3", cache, history and all cookies are wiped unless the
     * cloud preference is on. After that, the WebView and cast session are released.
     */
    @Override
    public final void onDestroy() {
        if (type_player.contains("3")) {

            boolean cloud_mode = PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(appContext.getString(R.string.key_cloud), false);
            if (!cloud_mode) {
                webView.clearCache(true);
                webView.clearHistory();
                // removeAllCookies and flush exist from API 22. Older devices clear cookies
                // through CookieSyncManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                } else {
                    CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(appContext);
                    cookieSyncMngr.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    cookieSyncMngr.stopSync();
                    cookieSyncMngr.sync();
                }

            }
        }
        releaseWebView(1);
        if (playerHelper.castHolder != null) {
            playerHelper.castHolder.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        releaseWebView(0);
        super.onPause();
    }

    /**
     * Rebuilds the helpers and resumes the WebView. On non-TV devices, it hides the controls and
     * returns to fullscreen 35000 ms later.
     */
    @Override
    public final void onResume() {
        appContext = this;
        actionHelper = new DeviceHelper(this);
        settingsManager = new PreferenceStore2();
        if (webView != null) {
            try {
                webView.resumeTimers();
                webView.onResume();
            } catch (Exception e) {

            }
        }

        try {
            if (!actionHelper.isTelevision()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (type_player.equals("RANDOM") || actionHelper.hasSoftNavigation()) {
                            if (actionHelper.isFullscreen(ProVideoActivity.this)) {
                                actionHelper.setFullscreen(ProVideoActivity.this, 1);
                            }
                        }
                        linearOptions.setVisibility(View.INVISIBLE);

                    }
                }, 35000);
            }
        } catch (Exception e) {

        }


        super.onResume();

    }

    /**
     * Writes the keys onCreate reads back. urlTmp and resolved are not saved, so a recreated
     * activity loads the page and looks the URL up again.
     */
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("video_url", urlfvsfix);
        savedInstanceState.putString("type_video", type_video);
        savedInstanceState.putString("player", type_player);
        savedInstanceState.putString("anime", serieName);
        savedInstanceState.putString("episode", episodio);
        savedInstanceState.putString("anime_id", seriesId);
        savedInstanceState.putString("episode_id", chapterId);
        savedInstanceState.putString("next_episode_id", nextChapterId);
        savedInstanceState.putInt("operation", mode);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public final void onStop() {
        super.onStop();
        releaseWebView(0);

    }

    /**
     * The request listener callbacks are empty, so the error report sent by startPlayback gets no
     * handling of its reply.
     */
    @Override
    public final void asyncRequestCompleted(JSONObject json, int category, int type) {

    }

    @Override
    public final void asyncRequestStarted(int category, int type) {

    }

    @Override
    public final void asyncRequestTryAgain(int category, int type, int instance) {

    }

    @Override
    public final void asyncRequestWithError(String httpResponseStatusCode, int category, int type) {

    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Per-page state for error recovery and captcha handling. errorCount counts two specific HTTP
     * errors, and fixfvs turns recovery off after it passes 6. check is -1 until a 403 sets it to
     * 1 and a recaptcha request sets it to 0. captchaReload asks onPageFinished for one reload of
     * the provider page.
     */
    public final class VideoWebViewClient extends WebViewClient {
        public int errorCount = 0;
        public boolean fixfvs = true;
        public int check = -1;
        public boolean isCaptcha = false;
        public int captchaReload = 0;

        /**
         * Injects a script that sends the whole document's HTML to the HtmlViewer bridge, where
         * showHTML checks it for error rules. Check 0 (page finished) injects on every call. Check
         * 1 (resource load) injects only for F0 providers and only for resources whose URL has
         * none of "json", "storage" or "user".
         */
        public final void convertToJS(String url, int check) {
            try {
                if ((check == 0) || (check == 1 && type_player.contains("F0") && (!url.contains("json") && !url.contains("storage") && !url.contains("user")))) {

                    webView.loadUrl("javascript:window.HtmlViewer.showHTML" +
                            "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");


                }
            } catch (Exception ex) {

            }
        }

        /**
         * Runs for every resource the page loads. Before resolved, classifyUrl returns 1 to accept
         * the URL as is, 2 for a direct file to wrap or play, 3 for a URL to decode first, and 4
         * to navigate the WebView to the URL. After resolved, only RANDOM keeps accepting new
         * URLs, "4" providers are revealed on pk_video, and FHD providers watch for quality-change
         * URLs.
         */
        @Override
        public final void onLoadResource(WebView view, String url) {
            try {
                convertToJS(url, 1);
            } catch (Exception e) {

            }
            // Flags a captcha check page so onPageFinished reloads the provider page once it
            // finishes.
            if (url.contains("chk_captcha") && (type_player.equals("F1C") || type_player.equals("F1A"))) {
                captchaReload = 1;
            }
            if (!resolved) {
                int typeUrl = playerHelper.classifyUrl(url, type_player, urlfvsfix, view, linearBlack, mode);
                if (typeUrl == 2) {
                    applyUrlData(url);
                    if (!isHtml) {
                        loadWithHtmlFile(url);
                    } else if (type_player.contains("2")) {
                        webView.getSettings().setJavaScriptEnabled(true);
                        // For "4" providers the play() call waits until loadWithHtmlFile has set
                        // isReady. Other providers play at once unless soloUno is set.
                        if (!soloUno && ((isReady && type_player.contains("4")) || !type_player.contains("4"))) {

                            webView.loadUrl("javascript:(function() { " +
                                    "document.getElementsByTagName('video')[0].play(); })()");
                        }
                    }
                    if (type_player.equals("RANDOM") && url.contains(".moe/video")) {
                        String[] data = url.split("video");
                        if (data.length > 1) {

                            serieName = data[1];
                            serieName = serieName.replace(".mp4", "");
                            serieName = serieName.replace(".webm", "");
                            serieName = serieName.replace("/", "");
                            Toast.makeText(appContext, serieName, Toast.LENGTH_LONG).show();
                        }
                    }

                } else {
                    if (typeUrl == 1) applyUrlData(url);
                    else if (typeUrl == 3) {
                        String url2 = playerHelper.decodeStreamUrl(url, typeUrl);

                        applyUrlData(url2);
                    } else if (typeUrl == 4) {
                        // Type 4 marks the URL resolved and sends the WebView straight to it
                        // instead of going through applyUrlData.
                        mode_player = 4;
                        resolved = true;
                        urlTmp = url;
                        view.loadUrl(url);
                        linearBlack.setVisibility(View.INVISIBLE);
                    }

                }


            } else if (type_player.equals("RANDOM")) {
                int valData = playerHelper.classifyUrl(url, type_player, urlfvsfix, view, linearBlack, mode);
                if (valData == 1) {
                    applyUrlData(url);

                }
            } else if (type_player.contains("4") && url.contains("pk_video")) {
                webView.setVisibility(View.VISIBLE);
                webView.onResume();
                webView.resumeTimers();
            } else if (type_player.contains("FHD")
                    && ((url.contains("https://v") && (url.contains(".logger.pw"))) ||
                    (url.contains("leasewebcdn")) ||
                    ((url.contains("www") && (
                            url.contains(".o0-2.com") || url.contains(".o0-3.com") || url.contains(".o0-") ||
                                    url.contains("ff-01.com")))
                            && (url.contains("token"))))) {
                // Of the matching FHD URLs, this host pattern reopens the lookup. The others are
                // accepted as the new quality's URL and passed to the cast controller.
                if ((url.contains("https://v") && (url.contains(".logger.pw")))) {
                    resolved = false;
                } else {
                    urlTmp = url;
                    resolved = true;
                    Toast.makeText(appContext, "Detectado cambio calidad, ya puede descargar o usar reproductor nativo en calidad seleccionada", Toast.LENGTH_SHORT).show();
                    playerHelper.setCastUrl(urlTmp);
                    playerHelper.notifyCastUrl(type_player, seriesId, chapterId);


                }
                firstLoad = true;
                isHtml = true;
            }
        }


        @Override
        public final void onPageFinished(WebView view, String url) {
            if (url.contains("http://www.mediafire.com/error.php") || url.contains("mediafire.com/error.php?errno=")) {
                startPlayback(v, 1);
            }
            try {
                convertToJS(url, 0);
            } catch (Exception e) {
            }
            if (captchaReload == 1) {
                captchaReload = 0;
                webView.loadUrl(urlfvsfix);//AQUI direccionamos el video
            } else if (type_player.equals("F1C") || type_player.equals("F1A") && isCaptcha) {
                isCaptcha = false;
                // check is still 1 only if no recaptcha request was seen since the 403. The
                // failure page replaces the content and out keeps it to one showing.
                if (check == 1) {


                    if (out == 1) {
                        startupHelper.showUnsupportedSourceDialog();
                        webView.setBackgroundColor(Color.BLACK);
                        webView.loadData("<html><style>html,\nbody {\n  background=\"black\"; height: 100%;\n  overflow: hidden;\n}\n* {\n  margin: 0;\n  padding: 0;\n}\ndiv.container4 {\n    background=\"black\";\n    height: 10em;\n    position: relative }\ndiv.container4 p {\n    margin: 0;\n    background: black;\n    position: absolute;\n    top: 50% !important;\n    left: 50%;\n    margin-right: -50%;\n    transform: translate(-50%, -50%) }\n.texto_fail {\n     color: white !important;\n     text-align: center\n}\nvideo {\n  height: 100%;\n  width: 100%;\n}</style><body><div class=\"container4\"><p class=\"texto_fail\" >No se puede reproducir ni descargar en esta opci\u00f3n para el episodio, Favor de intentar en otra opci\u00f3n como F2,F5,etc</p></div></body></html>",
                                "text/html", null);
                        out = 0;
                    }
                }
            }

            // A STREAM provider that lands on about:blank loads urlTmp once and starts its video.
            // method_stream is set first so the next about:blank does not repeat this.
            if (!method_stream && type_player.contains("STREAM") && url.contains("about") && url.contains("blank")) {

                try {
                    method_stream = true;
                    webView.onPause();
                    webView.pauseTimers();

                    webView.loadUrl(urlTmp);
                    webView.resumeTimers();
                    webView.onResume();

                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByTagName('video')[0].play(); })()");
                } catch (Exception e) {

                }

            } else {
                // handlePageFinished returns the next firstLoad. The play() injection is skipped
                // for F0 providers and when soloUno is set.
                firstLoad = playerHelper.handlePageFinished(type_player, urlfvsfix, resolved, 1, view, url, linearBlack,
                        firstLoad, purpleControls);
                if (!soloUno && (!type_player.contains("F0"))) {
                    view.loadUrl("javascript:(function() { " +
                            "document.getElementsByTagName('video')[0].play(); })()");
                }

            }



        }

        /**
         * Needs API 21 because it reads the request URL. Only 502s from the redirector and 404s
         * for its favicon raise errorCount. The recovery block then runs on every HTTP error with
         * the current count: above 6 it presses play once and stops recovery, on an even count it
         * reloads the page, and on an odd count with a resolved URL and no favicon 404 it presses
         * play. For example, a first 502 after a URL is resolved presses play, and a second
         * reloads the page.
         */
        @Override
        public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    String url = String.valueOf(request.getUrl());
                    boolean pageNotfound = false;

                    if (errorResponse.getStatusCode() == 502 && url.contains("fvs.io/redirector")) {
                        errorCount++;
                    } else if (errorResponse.getStatusCode() == 404 && url.contains("fvs.io/favicon.ico")) {

                        errorCount++;
                        pageNotfound = true;
                    }

                    if (fixfvs) {
                        if (errorCount > 6) {
                            reproducir.performClick();
                            fixfvs = false;
                        } else if (errorCount > 0 && (errorCount % 2) == 0) {
                            webView.loadUrl(urlfvsfix);
                        } else if (errorCount > 0 && resolved && !pageNotfound) {
                            reproducir.performClick();
                        }
                    }
                    // A 403 on F1C/F1A is treated as a captcha, which onPageFinished uses with
                    // check. A non-icon 404 from a URL containing "google" shows the
                    // unsupported-source dialog once.
                    if (errorResponse.getStatusCode() == 403 && (type_player.equals("F1C") || type_player.equals("F1A"))) {
                        isCaptcha = true;
                        check = 1;
                    } else if (errorResponse.getStatusCode() == 404 && !url.contains(".ico") && url.contains("google")) {
                        if (out == 1) {
                            startupHelper.showUnsupportedSourceDialog();
                            out = 0;
                        }
                    }
                } catch (Exception e) {

                }

            }

            super.onReceivedHttpError(view, request, errorResponse);
        }

        /**
         * WebView calls this off the UI thread for each request. A recaptcha request while a
         * captcha is pending sets check to 0, which keeps the failure page from showing. Requests
         * isUnwantedRequest matches get an empty text/plain body, so they never reach the network.
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {

            String pin = "google";
            String segun = "recaptcha";
            if (url.contains(pin) && url.contains(segun) && (type_player.equals("F1C") || type_player.equals("F1A")) && isCaptcha) {
                check = 0;
            }



            if (playerHelper.isUnwantedRequest(url, type_player)) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));


            }
            else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        /**
         * Returns true, so the WebView never follows a link by itself; each branch loads what it
         * wants explicitly. For "4" providers, links that match no earlier branch load nothing.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("chk_captcha") && (type_player.equals("F1C") || type_player.equals("F1A"))) {
                webView.loadUrl(url);
            }
            else if (url.contains("repair") && type_player.equals("F1S")) {
                // The F1S repair link switches the provider to FIRE-3. configureWebView still
                // receives the old page URL, and only then does the repair URL become urlfvsfix
                // and get loaded.
                resolved = false;
                type_player = "FIRE-3";
                webSettings = webView.getSettings();
                agent = playerHelper.setMobileUserAgent(webSettings, type_player, false);
                playerHelper.configureWebView(0, webSettings, linearBlack, type_player, urlfvsfix, withHard);
                urlfvsfix = url;
                webView.loadUrl(urlfvsfix);
                linearBlack.setVisibility(View.INVISIBLE);
            }
            else if (type_player.contains("FIRE") && (url.contains("http://www.mediafire.com/error.php")
                    || url.contains("mediafire.com/error.php?errno="))) {
                startPlayback(v, 1);
            }
            else if (!type_player.contains("4")) {
                // loadProviderUrl returns a list whose first item is the new resolved flag and
                // whose second is the new estilo value.
                ArrayList array = playerHelper.loadProviderUrl(view,
                        linearBlack, urlfvsfix, type_player, url, estilo, resolved, mode);
                resolved = (boolean) array.get(0);
                estilo = (String) array.get(1);

            }

            return true;
        }
    }

    /**
     * Object exposed to page scripts as HtmlViewer. Its annotated method is called by WebView on a
     * background thread, not the UI thread.
     */
    public final class MyJavaScriptInterface
    {

        @JavascriptInterface
        public void showHTML(String html)
        {


            try {
                // findErrorRule returns a negative value when the HTML matches no rule. Any other
                // value is passed as the key to startPlayback, where 1 also triggers the server
                // report.
                int errorRule = playerHelper.findErrorRule(html, type_player);
                if (errorRule >= 0) {
                    startPlayback(v, errorRule);
                }
            } catch (Exception e) {

            }
        }


    }
}
