/*
 * Shows a third-party web page in a WebView and watches what it loads for video links to hand to a
 * player screen. onCreate picks the start URL from a stored preference string, chosen by the
 * "option" extra, and derives a bare domain from it. It then sets up the WebView and banners and
 * registers a download-complete receiver, which onDestroy unregisters. The nested WebClient keeps
 * navigation on that domain, blanks matched requests and runs page scripts after each page and
 * resource. When the VideoProviderHandler names a provider for a URL, it stores server and
 * videoUrl on the activity and starts ProWebViewActivity, with lastUrl stopping the same URL from
 * launching twice in a row.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.gms.security.ProviderInstaller;

import app.listeners.CancelClickListener;
import app.listeners.DialogCancelListener;
import app.listeners.DownloadMenuItemListener;
import app.listeners.DownloadStartListener;
import app.listeners.ProviderInstallCallback;

import java.io.ByteArrayInputStream;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

import app.player2.VideoProviderHandler;

public class DomainActivity extends AppCompatActivity {
    public WebView webView;
    public DownloadManager downloadManager;
    /**
     * Compared with the id carried by each download-complete broadcast in downloadReceiver.
     */
    public long downloadId;
    public AdController adHelper;
    public DeviceHelper toolbarHelper;
    public PreferenceStore2 settingsHelper;
    public VideoProviderHandler linkResolver;
    public String domain="";
    /**
     * Provider name of the last detected video. It is still empty when onCreate passes it to
     * notifyCastUrl.
     */
    public String server = "";
    /**
     * Fallback for getIntExtra, which selects the first stored link.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * URL handed to the player in openProWebView.
     */
    public String videoUrl;

    /**
     * Builds a warning dialog with a single OK button and shows it at once.
     */
    public void showMessage(String message) {
        AlertDialog.Builder adb = DialogFactory.newBuilder(this);
        adb.setPositiveButton(R.string.ok, DialogCancelListener.CANCEL_0);
        adb.setTitle(R.string.warning);
        adb.setMessage(message);
        AlertDialog ad = adb.create();
        ad.show();
    }

    /**
     * Reacts only to the download whose id equals downloadId. A broadcast without an id reads as
     * -1.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == reference) {
                showMessage("Descarga completada");
                Toast toast = Toast.makeText(DomainActivity.this, "Descarga completada.", Toast.LENGTH_LONG);
                // Shows the toast near the top, offset 25 px across and 400 px down, so it does
                // not sit under the dialog's buttons.
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();
            }
        }
    };


    /**
     * On API 23 and up it requests both storage permissions with request code 2 and returns false
     * on every call, with a toast asking the user to press again after granting. Below 23,
     * permissions are granted at install, so it only resets the update mode when that reads -1,
     * then returns true.
     */
    public boolean checkStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, perms, 2);
            Toast.makeText(this, "Cuando autorice vuelva a oprimir el botón", Toast.LENGTH_LONG).show();
            return false;
        } else {
            if (settingsHelper.getUpdateMode(getApplicationContext()) == -1)
                settingsHelper.resetUpdateMode(getApplicationContext());
        }
        return true;
    }

    /**
     * Steps back through the WebView history first and leaves the screen only when there is no
     * page to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any page loads, because onPageFinished calls
        // CookieSyncManager.getInstance().sync().
        CookieSyncManager.createInstance(getBaseContext());
        setContentView(R.layout.activity_domain);

        // Setea parà el uso del action bar
        toolbarHelper = new DeviceHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarHelper.setupToolbar(toolbar, Gravity.CENTER);
        // A failure here is ignored and leaves the screen without an action bar, so the next block
        // checks it for null.
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {
        }

        try {
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
        // The helpers must exist before the intent handling below, which reads preferences through
        // settingsHelper.
        adHelper = new AdController(this);
        settingsHelper = new PreferenceStore2();
        linkResolver = new VideoProviderHandler(this);
        adHelper.setupBanners(this,
                findViewById(R.id.adView), findViewById(R.id.adViewInf),
                findViewById(R.id.unity_sup), findViewById(R.id.unity_inf),
                findViewById(R.id.apo_sup), findViewById(R.id.apo_inf));
        adHelper.refreshBannerVisibility(11);
        // finish() does not stop onCreate, so the rest of the setup still runs before the activity
        // closes.
        if (!adHelper.isLayoutFullSize(findViewById(R.id.rl_ad))) {
            finish();
        }


        webView = findViewById(R.id.webview);

        boolean mAvoidDouble = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean(getString(R.string.key_avoid_double_sound), false);

        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(webView);
        RelativeLayout relativeLayout = findViewById(R.id.rl_content_main);
        String laUrl = "";
        String la = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("option")) {
                int option = getIntent().getIntExtra("option", DEFAULT_VALUE);
                String code = settingsHelper.getPrefValue(this, 25);
                if (!TextUtils.isEmpty(code) && code.contains("|")) {
                    String[] lista = code.split("\\|");
                    if (lista.length >= 2) {
                        String links = lista[1];
                        String[] splitLinks = links.split(",");
                        if (option < splitLinks.length) {
                            // Los enlaces se guardan invertidos
                            laUrl = splitLinks[option];
                            StringBuffer reverso = new StringBuffer(laUrl);
                            laUrl = reverso.reverse().toString();
                        } else {
                            // When option is past the end of the list, it falls back to getLaCode.
                            // That is used only when matchesCategory(this, 5) holds and the value
                            // contains "http" or "www".
                            la = settingsHelper.getLaCode(this);
                            if (settingsHelper.matchesCategory(this, 5) &&
                                    (la.contains("http") || la.contains("www"))) {
                                if (la.contains("-")) {
                                    String[] splits = la.split("-");
                                    if (splits.length == 2) {
                                        laUrl = splits[1];
                                        if (laUrl.contains(" "))
                                            laUrl = laUrl.split(" ")[0];
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        try {
            String url = laUrl;
            url = url.replace("https://", "");
            url = url.replace("http://", "");
            url = url.replace("www.", "");
            url = url.replace("m.anime", "anime");
            if (url.contains(".")) {
                String[] city = url.split("\\.");
                url = city[0];
                // A first label containing "ww", as in "ww3.site.tv", is skipped in favour of the
                // second label, "site".
                if (url.contains("ww") &&
                        city.length > 1)
                    url = city[1];
                domain = url;
            }
        } catch (Exception e) {
        }

        webView.loadUrl(laUrl);
        linkResolver.notifyCastUrl(server, "0", "0");
        // Paired with unregisterReceiver in onDestroy.
        final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, filter);
        //Adds handling to WebView
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // JavaScript must be on for the javascript: URLs that hideAds loads to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Routes navigation, loads and requests through WebClient below.
        webView.setWebViewClient(new WebClient());
        String ua = webView.getSettings().getUserAgentString();
        // Hands downloads started by the page to DownloadStartListener.
        webView.setDownloadListener(new DownloadStartListener(this, 0));
        adHelper.applyMarginsScaled(webView, 5, false, 11);
        // Below API 21, Play services installs an updated security provider in the background; a
        // failure is only logged.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstallCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On the first run, flag 8 shows a one-time third-party notice; on later runs only a short
        // toast is shown.
        if (settingsHelper.consumeFirstTimeFlag(this, 8)==1) {
            new PreferenceStore(this,false);
            try {
                AlertDialog.Builder adb = DialogFactory.newBuilder(this);
                adb.setPositiveButton(R.string.ok, CancelClickListener.DISMISS);
                adb.setTitle(R.string.warning);
                adb.setMessage("Será redireccionado a contenido de terceros, " +
                        "si le gusta esa página es invitado a visitarla en cualquier momento.");
                AlertDialog ad = adb.create();
                ad.show();
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(DomainActivity.this, "Contenido generado y promovido por entidad tercera", Toast.LENGTH_SHORT).show();
        }
        // Dark styling applies only when the dark theme is on and the start URL does not contain
        // "fandom". Any exception leaves the default colours.
        try {
            if (settingsHelper.isDarkTheme(this)) {
                boolean isFandom = !laUrl.contains("fandom");
                if (isFandom) {
                    relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    webView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    // On API 29 and up, force dark is allowed, and algorithmic darkening is
                    // switched on where the WebView supports it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        webView.setForceDarkAllowed(true);
                        if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
                        }
                    }

                    if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                        WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        Window window = this.getWindow();
                        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.colorBlack));
                    }
                }
            }
        } catch (Exception e) {}



    }

    /**
     * Adds a single download item only when the long-pressed element is an image or a linked
     * image. DownloadMenuItemListener receives the hit result to act on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle("Descargar");
            menu.add(0, 1, 0, "Guardar - Descargar Imagen")
                    .setOnMenuItemClickListener(new DownloadMenuItemListener(this, result));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_manga, menu);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The home arrow behaves like back; the exit item closes the screen; the item is then passed
     * on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();
        }
        if (item.getItemId() == R.id.exit) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
            }
        }
    }

    /**
     * Decides which navigations load, blanks matched requests, hides page elements and detects
     * video links.
     */
    public class WebClient extends WebViewClient {
        /**
         * Last URL sent to a player or external app, shared by both detection paths in
         * onLoadResource, so a repeat of the same URL does nothing.
         */
        public String lastUrl = "";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".mp4") || url.contains("youtube.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                }
            } else {
                if (!TextUtils.isEmpty(domain) && url.contains(domain) ||
                        !TextUtils.isEmpty(domain) && url.contains(domain) && url.contains("_jschl")) {
                    // For two specific domains, links carrying "key", "scrHeight" or "scrWidth"
                    // are dropped.
                    if (domain.contains("espace.tv") || domain.contains("gogoanime")) {
                        if (!url.contains("key") && !url.contains("scrHeight") && !url.contains("scrWidth")) {
                            // Sitio válido
                            view.loadUrl(url);
                        }
                    } else {
                        view.loadUrl(url);
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Writes cookies to storage after each page so the site session survives.
            CookieSyncManager.getInstance().sync();
            hideAds(view);
        }

        /**
         * Runs on every resource the page loads, so page elements are hidden again as content
         * arrives.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            hideAds(view);
            // Any URL on a fixed embed path opens the player as "F1S". If the general check below
            // then names a provider for the same URL, lastUrl already matches and the player is
            // not launched again.
            if (url.contains("dailymotion.com/embed/video")) {
                String urlSplit = url;
                server = "F1S";
                videoUrl = urlSplit;
                if (!lastUrl.equals(urlSplit)) {
                    lastUrl = urlSplit;
                    openProWebView("F1S");
                }
            }

            // Plain substring checks skip assets, images, fonts and scripts. ".js" also excludes
            // any URL containing ".json", and ".wof" covers ".woff".
            if (!url.contains("assets") && !url.contains(".jpg") && !url.contains(".wof") && !url.contains(".gif") && !url.contains(".svg") &&!url.contains(".js")) {
                // Same-site URLs with a known provider open the player directly.
                if (url.contains(domain)) {
                    String server = linkResolver.findProviderName(url);
                    if (!TextUtils.isEmpty(server)) {
                        DomainActivity.this.server = server;
                        videoUrl = url;
                        if (!lastUrl.equals(url)) {
                            lastUrl = url;
                            openProWebView(server);
                        }
                    }
                } else {
                    String server = linkResolver.findProviderName(url);
                    if (!TextUtils.isEmpty(server)) {
                        DomainActivity.this.server = server;
                        videoUrl = url;
                        if (!lastUrl.equals(url)) {
                            lastUrl = url;
                            if (server.equals("FRIVE")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setPackage("com.google.android.apps.docs");
                                    intent.setData(Uri.parse(videoUrl));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    try {
                                        Uri location = Uri.parse(videoUrl);
                                        Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                                        mediaIntent.setDataAndType(location, "video/*");
                                        mediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(mediaIntent);
                                    } catch (Exception er) {
                                        final Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
                                        startActivity(play);
                                    }
                                }

                            } else {
                                if (server.equals("F1S-VID")) {
                                    videoUrl = url.replace("/embed/", "/");
                                }
                                openProWebView(server);
                            }
                        }
                    }
                }
            }
        }


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Shows the WebView's error text in a short toast; the page is not retried.
            Toast.makeText(DomainActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }


        /**
         * Tries to show an interstitial first, then starts ProWebViewActivity. Every extra is a
         * String except "sorry". String.valueOf turns a null videoUrl into the text "null". The
         * server argument hides the activity field of the same name and goes out as "player".
         */
        public void openProWebView(String server) {
            adHelper.tryShowInterstitial(DomainActivity.this, 0);
            Intent intent = new Intent(DomainActivity.this, ProWebViewActivity.class);
            intent.putExtra("video_url", String.valueOf(videoUrl));
            intent.putExtra("type_video", String.valueOf(1));
            intent.putExtra("anime", "anime Himitsu");
            intent.putExtra("episode", "episodio Himitsu");
            intent.putExtra("anime_id", String.valueOf(0));
            intent.putExtra("episode_id", String.valueOf(0));
            intent.putExtra("next_episode_id", String.valueOf(0));
            intent.putExtra("player", server);
            intent.putExtra("sorry", 0);

            startActivity(intent);
        }


        /**
         * Each rule is a separate javascript: load, because a rule whose element is missing throws
         * inside the page and stops only its own script. The index loops reach the first 20
         * elements of each class, and the forEach rules cover all of them.
         */
        public void hideAds(WebView view) {
            for (int i = 0; i < 20; i++) {
                view.loadUrl("javascript:(function() { document.getElementsByClassName('ads-large')[" + i + "].style.display='none'; })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('ads')[" + i + "].style.display='none'; })()");
            }
            view.loadUrl("javascript:(function() { document.querySelector('.fb').style.visibility='hidden'; })()");
            view.loadUrl("javascript:(function() { document.querySelector('.twitter').style.visibility='hidden'; })()");
            view.loadUrl("javascript:(function() { document.querySelector('.google').style.visibility='hidden'; })()");
            view.loadUrl("javascript:(function() { Array.prototype.forEach.call(document.querySelectorAll('.adsbygoogle'), function(e) { e.style.display='none'; }); })()");
            view.loadUrl("javascript:(function() { document.getElementsByClassName('mgbox')[0].style.display='none'; })()");
            view.loadUrl("javascript:(function() { document.getElementsByClassName('mgbox')[1].style.display='none'; })()");
            view.loadUrl("javascript:(function() { document.getElementsByClassName('mgbox')[2].style.display='none'; })()");
            view.loadUrl("javascript:(function() { document.getElementsByClassName('mgbox')[3].style.display='none'; })()");
            view.loadUrl("javascript:(function() { Array.prototype.forEach.call(document.querySelectorAll('[id*=\"ScriptRoot\"]'), function(e) { e.style.display='none'; }); })()");
            view.loadUrl("javascript:(function() { document.querySelector('[id*=\"MarketGid\"]').style.visibility='none'; })()");
            view.loadUrl("javascript:(function() { document.getElementById('ni-overlay').style.display='none'; })()");
            view.loadUrl("javascript:(function() { Array.prototype.forEach.call(document.querySelectorAll('.mgbox'), function(e) { e.style.display='none'; }); })()");
            view.loadUrl("javascript:(function() { Array.prototype.forEach.call(document.querySelectorAll('.ads'), function(e) { e.style.display='none'; }); })()");
            view.loadUrl("javascript:(function() { Array.prototype.forEach.call(document.querySelectorAll('.ads-large'), function(e) { e.style.display='none'; }); })()");
            view.loadUrl("javascript:(function() { Array.prototype.forEach.call(document.querySelectorAll('[class*=\"MarketGid\"]'), function(e) { e.style.display='none'; }); })()");
            for (int i = 0; i < 10; i++) {
                view.loadUrl("javascript:(function() { document.getElementsByClassName('ads-large')[" + i + "].style.visibility='none'; })()");
                view.loadUrl("javascript:(function() { document.getElementsByClassName('ads')[" + i + "].style.visibility='none'; })()");
            }
        }
        /**
         * Requests whose URL contains one of the listed substrings get an empty text/plain body
         * instead of going to the network. ".gif" matches every GIF request.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Bloquea peticiones de publicidad y rastreo
            if (url.contains("xtremeserve") || url.contains("https://adqy") || url.contains("yandex.ru")
                    || url.contains("pornperfect") || url.contains("popads.net") || url.contains("seaodads.com")
                    || url.contains("seaofads.com") || url.contains("adnxs.com") || url.contains("googleadservices.com")
                    || url.contains("adservice.google.com") || url.contains("ads.exdynsrv.com") || url.contains("adstera")
                    || url.contains("acloudvideos.com") || url.contains("brazzer") || url.contains("adstera")
                    || url.contains("acloudvideos.com") || url.contains("propvideo.net")
                    || url.contains("videojs-contrib-ads") || url.contains("banner.gif") || url.contains(".adtng")
                    || url.contains("aliente.mx") || url.contains(".ayads.co") || url.contains("asdad.xyz")
                    || url.contains("cam4-static") || url.contains("trick.bebi") || url.contains("trck.bebi")
                    || url.contains("video.laterxxx.com") || url.contains("waveaddy.co") || url.contains("tharbadir.co")
                    || url.contains("myfastcdn.com") || url.contains("inabsolor.co") || url.contains("rtmark.net")
                    || url.contains("adserver") || url.contains("ads.js") || url.contains("taboola.co")
                    || url.contains("spolecznosci.net") || url.contains("googleads") || url.contains("googlesyndication")
                    || url.contains("axads.co") || url.contains("otnolatrnup.com") || url.contains("passeura.com")
                    || url.contains("amung.us") || url.contains("otnolatrnup.co") || url.contains("adsterra")
                    || url.contains("googletagmanager.co") || url.contains("securepubads") || url.contains("pubmatic.co")
                    || url.contains("districtm.io") || url.contains("openx.net") || url.contains("doubleclick.net")
                    || url.contains("steepto.com") || url.contains("js/prebid") || url.contains("goodlife.co")
                    || url.contains("exdynsrv.co") || url.contains("pixel.co") || url.contains(".gif")
                    || url.contains("cloudimages.co") || url.contains("pwds.co")) {
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
            // Also blanks whatever VideoProviderHandler rejects under the "manga" rule set.
            if (linkResolver.isUnwantedRequest(url,"manga")) {
                return new WebResourceResponse("text/plain", "utf-8",
                        new ByteArrayInputStream("".getBytes()));
            }

            // Anything not matched above loads normally.
            return super.shouldInterceptRequest(view, url);
        }
    }
}
