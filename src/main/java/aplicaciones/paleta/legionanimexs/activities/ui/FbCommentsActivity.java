/*
 * Loads the comment thread named by the intent into one full-screen WebView. For kind 1 it loads a
 * page whose address is a stored lookup value followed by the thread tag; for any other kind it
 * builds an HTML page that embeds the Facebook comments plugin and points the plugin's data-href
 * at another stored value plus the tag. Back walks the WebView history before leaving the screen.
 */
package aplicaciones.paleta.legionanimexs.activities.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import aplicaciones.paleta.legionanimexs.R;

import app.settings.DeviceHelper;
import app.settings.PreferenceStore;

/**
 * The comments thread "comment" ("a" + anime id or "e" + episode id) on a whole screen, as
 * VideoPlayerFragment shows it inline: "kind" 0 the Facebook comments plugin, 1 Disqus.
 */
public class FbCommentsActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga);
        Toolbar toolbar = findViewById(R.id.toolbar);
        new DeviceHelper(this).setModernToolbar(toolbar, getString(R.string.comments));
        try { setSupportActionBar(toolbar); } catch (Exception ignored) { }
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ignored) { }

        // A missing extra stays null, and Java string concatenation then appends the text null to
        // the lookup value.
        String tag = getIntent().getStringExtra("comment");
        int kind = getIntent().getIntExtra("kind", 0);
        PreferenceStore prefs = new PreferenceStore(this);

        webView = findViewById(R.id.webview);
        // The plugin is loaded by a script tag, so nothing renders with JavaScript off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps links the page follows inside this WebView instead of
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The plugin keeps its login in third-party cookies.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // Only 1 selects the lookup page; 0, the default, and every other value build the plugin
        // page.
        if (kind == 1) {
            webView.loadUrl(prefs.getPrimaryLookup(4) + tag);
        } else {
            // The plugin shows 10 posts, newest first; og:url and og:image come from two more
            // lookup values.
            String html = "<!doctype html>" +
                    "<meta property=\"fb:app_id\" content=\"YOUR_FB_APP_ID\" />" +
                    "<meta property=\"og:type\" content=\"website\" />" +
                    "<meta property=\"og:url\" content=\"" + prefs.getPrimaryLookup(1) + "\" />" +
                    "<meta property=\"og:image\" content=\"" + prefs.getPrimaryLookup(2) + "\" />" +
                    "<html lang=\"es\"><head></head><body>" +
                    "<div id=\"fb-root\"></div>" +
                    "<script async defer crossorigin=\"anonymous\" src=\"https://connect.facebook.net/es_ES/sdk.js#xfbml=1&version=v3.1&appId=YOUR_FB_APP_ID&autoLogAppEvents=1\"></script>" +
                    "<div class=\"fb-comments\" data-href=\"" + prefs.getPrimaryLookup(0) + tag + "\" data-numposts=\"10\" data-order-by=\"reverse_time\"></div>" +
                    "</body></html>";
            // A real https base gives the page an origin for the plugin script and its cookies.
            webView.loadDataWithBaseURL("https://www.nothing.com", html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public final void onBackPressed() {
        // Navigation inside the WebView is undone first; only when no history is left does back
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
