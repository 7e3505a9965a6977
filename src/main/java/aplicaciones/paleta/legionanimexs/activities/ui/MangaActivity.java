/*
 * Runs a WebView browser that stays on a fixed set of reading sites, with ad banners, image saving
 * from a long-press menu and request filtering. onCreate picks the start URL from the "url" extra,
 * a stored preference or a fixed address, and stores its host through extractHost.
 * shouldOverrideUrlLoading later uses that host to allow navigation. MangaWebViewClient answers
 * listed ad URLs with empty responses and injects scripts after each resource and page load to
 * hide page elements. DownloadCompleteReceiver is registered in onCreate and unregistered in
 * onDestroy, and it reports only the finished download whose id equals downloadId.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import aplicaciones.paleta.legionanimexs.R;

import com.google.android.gms.security.ProviderInstaller;

import app.listeners.CancelClickListener;
import app.listeners.DismissDialogListener;
import app.listeners.DownloadClickListener;
import app.listeners.ImageDownloadMenuListener;
import app.listeners.ProviderInstallCallback;

import java.io.ByteArrayInputStream;

import app.settings.AdController;
import app.settings.DeviceHelper;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;

import app.player2.VideoProviderHandler;

public class MangaActivity extends AppCompatActivity {

    public VideoProviderHandler urlFilter;
    public PreferenceStore2 themeUtils;
    public AdController adManager;
    public DeviceHelper toolbarHelper;
    public WebView webView;

    /**
     * An empty value means no extra host is allowed in shouldOverrideUrlLoading, because
     * url.contains("") would otherwise match every URL.
     */
    public String currentHost = "";
    public DownloadManager downloadManager;

    /**
     * Section passed to setupToolbar; an incoming "title_section" extra overrides this default.
     */
    public int titleSection = 14;
    public BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver();
    public long downloadId;

    public final String extractHost(String urlStr) {

        String host = "";

        try {
            String curr = urlStr;
            curr = curr.replace("https://", "");
            curr = curr.replace("http://", "");
            curr = curr.replace("www.", "");
            if(curr.contains(".")) {
                String[] parts = curr.split("\\.");
                host = parts[0];
                if(host.contains("ww") && parts.length > 1){
                    host = parts[1];
                }
            }
        } catch(Exception e) {

        }

        return host;

    }

    public final String resolveStartUrl() {
        String startUrl = "http://tumangaonline.uno";
        String prefString = themeUtils.getPrefValue(this, 24);
        if (!TextUtils.isEmpty(prefString) && prefString.contains("|")) {
            String[] prefParts = prefString.split("\\|");
            if (prefParts.length > 2) {
                if (!TextUtils.isEmpty(prefParts[2])) {
                    startUrl = prefParts[2];
                    currentHost = extractHost(startUrl);
                }
            }
        }
        return startUrl;
    }

    /**
     * Simple warning dialog with a single OK button; DownloadCompleteReceiver uses it to report a
     * finished download.
     */
    public final void showMessage(String message) {
        AlertDialog.Builder dialog = DialogFactory.createBuilder(this);
        dialog.setPositiveButton(R.string.ok, DismissDialogListener.mangaCancel);
        dialog.setTitle(R.string.warning);
        dialog.setMessage(message);
        dialog.create().show();
    }

    /**
     * On API 23 and higher this always asks for both storage permissions with request code 2 and
     * returns false, and a toast tells the user to press the button again after granting. Below
     * API 23 the permissions come from the manifest, so it returns true and resets the update mode
     * when it reads -1.
     */
    public final boolean requestStoragePermission() {
        boolean permissionsOk;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, permissions, 2);
            Toast toast = Toast.makeText(this, "Cuando autorice vuelva a oprimir el botón",
                    Toast.LENGTH_LONG);
            toast.show();
            permissionsOk = false;
        } else {
            permissionsOk = true;
            int updateMode = themeUtils.getUpdateMode(getApplicationContext());
            if (updateMode == -1) {
                themeUtils.resetUpdateMode(getApplicationContext());
            }
        }
        return permissionsOk;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The cookie sync manager must exist before onPageFinished calls
        // CookieSyncManager.getInstance(), which throws when createInstance has not run.
        CookieSyncManager.createInstance(getBaseContext());

        setContentView(R.layout.activity_manga);
        toolbarHelper = new DeviceHelper(this);
        themeUtils = new PreferenceStore2();
        String urlStr;
        Bundle b = getIntent().getExtras();
        // A "url" extra wins, and its host becomes the allowed host. Without one, the category
        // check chooses between the stored preference URL and a fixed address. The same choice is
        // made when there are no extras at all.
        if (b != null) {
            if (b.containsKey("url")) {
                urlStr = getIntent().getStringExtra("url");
                currentHost = extractHost(urlStr);
                if (b.containsKey("title_section")) {
                    int section = getIntent().getIntExtra("title_section", 14);
                    titleSection = section;
                }
            } else {
                if (!themeUtils.matchesCategory(this, 3)) {
                    urlStr = resolveStartUrl();
                } else {
                    urlStr = "https://submangas.net/";
                }
            }
        } else {
            if (!themeUtils.matchesCategory(this, 3)) {
                urlStr = resolveStartUrl();
            } else {
                urlStr = "https://submangas.net/";
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarHelper.setupToolbar(toolbar, titleSection);
        try {
            setSupportActionBar(toolbar);
        } catch (Exception e) {

        }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
        }

        adManager = new AdController(this);
        urlFilter = new VideoProviderHandler(this);

        adManager.setupBanners(this,
                findViewById(R.id.adView),
                findViewById(R.id.adViewInf),
                findViewById(R.id.unity_sup),
                findViewById(R.id.unity_inf),
                findViewById(R.id.apo_sup),
                findViewById(R.id.apo_inf));
        adManager.refreshBannerVisibility(11);

        // finish() does not end onCreate, so the WebView is still set up and loaded after this
        // branch.
        boolean okSize = adManager.isLayoutFullSize(findViewById(R.id.rl_ad));
        if (!okSize) {
            finish();
        }

        WebView web = findViewById(R.id.webview);
        webView = web;
        // Registering the WebView lets a long press reach onCreateContextMenu, which offers image
        // downloads.
        registerForContextMenu(web);

        RelativeLayout rlContent = findViewById(R.id.rl_content_main);

        web.loadUrl(urlStr);
        final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Listens for DownloadManager completion broadcasts while the activity lives; onDestroy
        // removes this registration.
        registerReceiver(downloadReceiver, filter);

        web.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setBuiltInZoomControls(true);
        web.setWebViewClient(new MangaWebViewClient());
        // Downloads started by the page go to DownloadClickListener instead of being ignored by
        // the WebView.
        web.setDownloadListener(new DownloadClickListener(this, 0));
        adManager.applyMarginsScaled(web, 5, false, 11);

        // Before Lollipop the security provider is updated in the background so the WebView and
        // network calls can use newer TLS; ProviderInstallCallback receives the outcome.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(this, new ProviderInstallCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When the preference call returns 1, a warning dialog about third-party content is shown;
        // any other value only shows a short toast.
        int showAlert = themeUtils.consumeFirstTimeFlag(this, 8);
        if (showAlert == 1) {
            new PreferenceStore(this, false);
            try {
                AlertDialog.Builder dialog = DialogFactory.createBuilder(this);
                dialog.setPositiveButton(R.string.ok, CancelClickListener.INSTANCE);
                dialog.setTitle(R.string.warning);
                dialog.setMessage("Será redireccionado a contenido de terceros, si le gusta esa página es invitado a visitarla en cualquier momento.");
                dialog.create().show();
            } catch (Exception e) {
            }
        } else {
            Toast toast = Toast.makeText(this, "Contenido generado y promovido por entidad tercera", Toast.LENGTH_SHORT);
            toast.show();
        }

        try {
            // Dark styling is skipped for URLs containing "fandom". Otherwise the layout and
            // WebView get black backgrounds, force-dark is allowed on API 29+, and algorithmic
            // darkening and FORCE_DARK_ON are applied only when the installed WebView reports
            // support for them.
            if (themeUtils.isDarkTheme(this)) {
                if (!urlStr.contains("fandom")) {
                    rlContent.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    web.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        web.setForceDarkAllowed(true);
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(web.getSettings(), true);
                        }
                    }
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        WebSettingsCompat.setForceDark(web.getSettings(),
                                WebSettingsCompat.FORCE_DARK_ON);
                    }
                    rlContent.setBackgroundColor(getResources().getColor(R.color.colorBlack));
                }
            }
        } catch (Exception e) {
        }


    }

    @Override
    public final void onBackPressed() {
        // Back first walks the WebView history and closes the screen only when there is no earlier
        // page.
        WebView web = webView;
        if (web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    public static final int initialFlag = 0;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered;
        // that case is only logged.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_manga, menu);
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        if (requestCode == 1) {
            //request for permissions code
            for (int i = 0; i < permissions.length; i++) {
                int val = grantResults[i];
            }
        }
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The hit test reflects the element under the long press, so the menu item appears only
        // for images and image links, and ImageDownloadMenuListener receives the result to know
        // what to save.
        final WebView.HitTestResult result = webView.getHitTestResult();

        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            menu.setHeaderTitle("Descargar");

            menu.add(0, 1, 0, "Guardar - Descargar Imagen").setOnMenuItemClickListener(
                    new ImageDownloadMenuListener(this, result));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow behaves like the back key. The exit item closes the screen regardless of
        // history.
        if (item.getItemId() == android.R.id.home) {
            WebView web = webView;
            if (web.canGoBack()) {
                web.goBack();
            } else {
                finish();
            }
        }
        if (item.getItemId() == R.id.exit) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches broadcasts against the activity's downloadId, so completions of other downloads are
     * ignored.
     */
    private final class DownloadCompleteReceiver extends BroadcastReceiver {
        DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The key is the value of DownloadManager.EXTRA_DOWNLOAD_ID; -1 is returned when it is
            // absent, so such broadcasts match only when downloadId is -1.
            long completedId = intent.getLongExtra("extra_download_id", -1L);
            if (downloadId == completedId) {
                // Completion is shown both as a dialog and as a toast.
                showMessage("Descarga completada");
                Toast toast = Toast.makeText(MangaActivity.this,
                        "Descarga completada.", Toast.LENGTH_LONG);
                // The toast is placed near the top, offset 25 px right and 400 px down.
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();
            }
        }
    }

    /**
     * Filters requests, hides page elements through injected scripts, keeps navigation within
     * allowed sites and sends video links to external apps.
     */
    public final class MangaWebViewClient extends WebViewClient {

        MangaWebViewClient() {
        }

        /**
         * Injects ten one-off scripts that each target the idx-th match. Six of them hide the
         * parent of links or clickable divs whose attributes contain domain; four hide favourite
         * links and heart icons. When there is no idx-th match, that script fails inside the page
         * and the others still run, so callers can loop idx over a fixed range.
         */
        public final void hideAdElement(WebView web, String domain, int idx) {
            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('.instant-link[href*=\"" + domain + "\"]')[" + idx + "].parentElement.style.visibility='hidden'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('div[onmousedown*=\"" + domain + "\"]')[" + idx + "].parentElement.style.visibility='hidden'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('a[href*=\"" + domain + "\"]')[" + idx + "].parentElement.style.visibility='hidden'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('.instant-link[href*=\"" + domain + "\"]')[" + idx + "].parentElement.style.visibility='none'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('div[onmousedown*=\"" + domain + "\"]')[" + idx + "].parentElement.style.visibility='none'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('a[href*=\"" + domain + "\"]')[" + idx + "].parentElement.style.visibility='none'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('a[title*=\"favorit\"]')[" + idx + "].style.visibility='none'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('img[src*=\"icons/heart\"]')[" + idx + "].style.visibility='none'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('a[title*=\"favorit\"]')[" + idx + "].style.visibility='hidden'; })()");

            web.loadUrl("javascript:(function() { " +
                    "document.querySelectorAll('img[src*=\"icons/heart\"]')[" + idx + "].style.visibility='hidden'; })()");
        }

        /**
         * Called from both onPageFinished and onLoadResource, so the whole script set is
         * re-injected on every resource load. This catches elements added after the first page
         * load.
         */
        public final void hideAds(WebView web, String urlStr) {

            // For the special-cased site, each of the 50 iterations injects 1 + 3 × 10 = 31
            // scripts, 1550 in total, on top of the three that hide the footer, navbar and
            // breadcrumbs.
            if (urlStr.contains("myinstants")) {

                web.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('page-footer')[0].style.display='none'; })()");
                web.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('navbar')[0].style.display='none'; })()");
                web.loadUrl("javascript:(function() { " +
                        "document.querySelector('#breadcrumbs').style.display='none'; })()");
                for (int i = 0; i < 50; i++) {
                    web.loadUrl("javascript:(function() { " +
                            "document.querySelectorAll('a[href*=\"icons/heart\"]')[" + i + "].style.visibility='none'; })()");

                    hideAdElement(web, "rgasm", i);
                    hideAdElement(web, "onii", i);
                    hideAdElement(web, "rape", i);
                }
            }

            // Indexed hiding covers up to 20 elements of each ad class. The forEach scripts below
            // hide every match regardless of count.
            for (int i = 0; i < 20; i++) {
                web.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ads-large')[" + i + "].style.display='none'; })()");
                web.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ads')[" + i + "].style.display='none'; })()");
            }
            web.loadUrl("javascript:(function() { " +
                    "document.querySelector('.fb').style.visibility='hidden'; })()");
            web.loadUrl("javascript:(function() { " +
                    "document.querySelector('.twitter').style.visibility='hidden'; })()");
            web.loadUrl("javascript:(function() { " +
                    "document.querySelector('.google').style.visibility='hidden'; })()");
            web.loadUrl("javascript:(function() { " +
                    "Array.prototype.forEach.call(document.querySelectorAll('.adsbygoogle'), function(e) { e.style.display='none'; }); })()");
            web.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('mgbox')[0].style.display='none'; })()");
            web.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('mgbox')[1].style.display='none'; })()");
            web.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('mgbox')[2].style.display='none'; })()");
            web.loadUrl("javascript:(function() { " +
                    "document.getElementsByClassName('mgbox')[3].style.display='none'; })()");
            web.loadUrl("javascript:(function() { " +
                    "Array.prototype.forEach.call(document.querySelectorAll('[id*=\"ScriptRoot\"]'), function(e) { e.style.display='none'; }); })()");
            web.loadUrl("javascript:(function() { " +
                    "document.querySelector('[id*=\"MarketGid\"]').style.visibility='none'; })()");
            web.loadUrl("javascript:(function() { " +
                    "document.getElementById('ni-overlay').style.display='none'; })()");
            web.loadUrl("javascript:(function() { " +
                    "Array.prototype.forEach.call(document.querySelectorAll('.mgbox'), function(e) { e.style.display='none'; }); })()");
            web.loadUrl("javascript:(function() { " +
                    "Array.prototype.forEach.call(document.querySelectorAll('.ads'), function(e) { e.style.display='none'; }); })()");
            web.loadUrl("javascript:(function() { " +
                    "Array.prototype.forEach.call(document.querySelectorAll('.ads-large'), function(e) { e.style.display='none'; }); })()");
            web.loadUrl("javascript:(function() { " +
                    "Array.prototype.forEach.call(document.querySelectorAll('[class*=\"MarketGid\"]'), function(e) { e.style.display='none'; }); })()");

            for (int i = 0; i < 10; i++) {
                web.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ads-large')[" + i + "].style.visibility='none'; })()");
                web.loadUrl("javascript:(function() { " +
                        "document.getElementsByClassName('ads')[" + i + "].style.visibility='none'; })()");
            }
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast toast = Toast.makeText(MangaActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public final void onPageFinished(WebView web, String url) {
            // Flushes cookies to storage after each page so sessions persist.
            CookieSyncManager.getInstance().sync();

            hideAds(web, url);
        }

        @Override
        public final void onLoadResource(WebView web, String urlStr) {

            hideAds(web, urlStr);

        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".mp4") || url.contains("youtube.com")) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), "video/*");
                // A new-task flag lets startActivity work from the view's context, which may not
                // be an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.contains("mangalibre") || url.contains("lectortmo") || url.contains("leomanga")
                    || url.contains("tumangaonline") || url.contains("tmofans") || url.contains("fandom")
                    || url.contains("mangaxd.net") || url.contains("mangas.in") || url.contains("inmanga.com")
                    || (!TextUtils.isEmpty(currentHost) && url.contains(currentHost))) {
                view.loadUrl(url);
            }
            // Sino no le permito entrar
            return true;
        }

        /**
         * Runs on a WebView background thread for each request. Matches on the substring list
         * return an empty text/plain body, so the page receives nothing. The list includes ".gif",
         * so every URL containing that text is blocked. Next, VideoProviderHandler gets a chance
         * to reject the URL under the "manga" category.
         */
        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // dominios que bloqueo
            boolean blocked = url.contains("xtremeserve") || url.contains("https://adqy") || url.contains("yandex.ru") || url.contains("pornperfect")
                    || url.contains("popads.net") || url.contains("seaodads.com") || url.contains("seaofads.com") || url.contains("adnxs.com")
                    || url.contains("googleadservices.com") || url.contains("adservice.google.com") || url.contains("ads.exdynsrv.com")
                    || url.contains("adstera") || url.contains("acloudvideos.com") || url.contains("brazzer")
                    || url.contains("adstera") || url.contains("acloudvideos.com") || url.contains("propvideo.net")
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
                    || url.contains("cloudimages.co") || url.contains("pwds.co");
            if (blocked) {

                byte[] empty = "".getBytes();
                ByteArrayInputStream stream = new ByteArrayInputStream(empty);

                return new WebResourceResponse("text/plain", "utf-8", stream);

            } else if (urlFilter.isUnwantedRequest(url, "manga")) {

                byte[] empty = "".getBytes();
                ByteArrayInputStream stream = new ByteArrayInputStream(empty);

                return new WebResourceResponse("text/plain", "utf-8", stream);

            } else {

                // The default implementation returns null, which lets the WebView load the
                // resource normally.
                return super.shouldInterceptRequest(view, url);

            }

        }
    }

}
