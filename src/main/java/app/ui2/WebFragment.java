/*
 * Shows a WebView whose layout and start URL depend on the section argument. Section 0 uses the
 * news layout and one fixed URL; section 11 and all other values pick one of two other fixed URLs.
 * The WebViewClient keeps navigation inside the view, hands .mp4 links to an external player and
 * loads the start URL once after a login landing page. Back presses reach goBackOrFinish through
 * BackKeyListener, which posts message 1 to handler, or through the home menu item. A
 * VideoChromeClient switches between the page and the fullscreen video layout.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import aplicaciones.paleta.legionanimexs.R;
import app.settings.AdController;
import app.settings.DialogFactory;
import app.settings.PreferenceStore;
import app.settings.PreferenceStore2;
import aplicaciones.paleta.legionanimexs.activities.ui.MainActivity;
import app.listeners.DismissDialogListener;
import app.player2.VideoChromeClientBase;
import aplicaciones.paleta.legionanimexs.video.VideoEnabledWebView;

import com.google.android.gms.security.ProviderInstaller;

public class WebFragment extends Fragment {

    public final static int DEFAULT_SECTION = 0;

    public Context context;
    public View rootView;

    /**
     * Read from the arguments in onCreate, before onCreateView uses it to choose the layout, menu,
     * URL and back behavior.
     */
    public int section = DEFAULT_SECTION;

    public String url = "";
    @SuppressLint("HandlerLeak") public MessageHandler handler = new MessageHandler();

    /**
     * Guards the one-time load of the start URL after the login landing page.
     */
    public boolean pageLoaded = false;

    public VideoEnabledWebView webView;
    // web client
    public VideoChromeClient chromeClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Without arguments, section stays DEFAULT_SECTION.
        if (getArguments() != null) {
            section = getArguments().getInt("section");
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        try {
            // Only sections above 0 get this menu, which holds the exit item.
            if (section > 0) {
                inflater.inflate(R.menu.menu_manga, menu);
            }
        } catch (Exception ex) {}
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(section == DEFAULT_SECTION ? R.layout.fragment_news : R.layout.fragment_other_web, container, false);
        context = getContext();

        PreferenceStore2 preferenceStore = new PreferenceStore2();

        if (section == DEFAULT_SECTION) {
            // When consumeFirstTimeFlag returns 1, a thanks dialog is shown; otherwise each
            // creation of the view shows a toast naming the content source.
            if (preferenceStore.consumeFirstTimeFlag(context, 0) == 1) {
                PreferenceStore preferences = new PreferenceStore(context, false);
                if (context != null) {
                    try {
                        AlertDialog.Builder dialogBuilder = DialogFactory.createBuilder(context);
                        dialogBuilder.setPositiveButton(R.string.ok, DismissDialogListener.INSTANCE);
                        dialogBuilder.setTitle(R.string.special_thank_ecma_title);
                        dialogBuilder.setMessage(R.string.special_thank_ecma_message);
                        dialogBuilder.create().show();
                    } catch (Exception dialogException) {}
                }
            } else {
                Toast.makeText(context, "Contenido generado y promovido por coanime.net", Toast.LENGTH_SHORT).show();
            }
        }

        this.url = section == 0 ? "https://coanime.net/" :
                section == 11 ? "https://animeapp.example/tienda" :
                        "https://animeapp.example/login?redirect=dashboard";

        // Below Lollipop, the Google Play services security provider is installed asynchronously;
        // SecurityInstallListener ignores the outcome.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                ProviderInstaller.installIfNeededAsync(context, new SecurityInstallListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.rootView = rootView;
        webView = rootView.findViewById(R.id.wv_news);

        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        try {
            // With the dark theme on, every darkening option that the device and WebView support
            // is turned on: force dark allowed on Q and later, plus algorithmic darkening and
            // FORCE_DARK where the feature checks pass.
            if (preferenceStore.isDarkTheme(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    webView.setForceDarkAllowed(true);
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.getSettings(), true);
                    }
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                }
            }
        } catch (Exception ex) {}

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A URL with the host marker and '/home#_=_' marks the end of login. The first
                // time, history is cleared so back cannot return to it, the cache is cleared
                // unless cloud sync is on, and the start URL is loaded.
                if (url.contains("animeapp") && url.contains("/home#_=_")) {
                    if (!WebFragment.this.pageLoaded) {
                        WebFragment.this.webView.clearHistory();
                        if (!preferenceStore.isCloudSync(context)) {
                            WebFragment.this.webView.clearCache(true);
                        }
                        WebFragment.this.pageLoaded = true;
                        view.loadUrl( WebFragment.this.url);
                    }
                }
                // Every finished page is scrolled to the top.
                WebFragment.this.webView.scrollTo(0, 0);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In section 12, a link to the start URL with '/foro' removed and '/home' added is
                // sent to the start URL instead: for a start URL X/foro, a link to X/home becomes
                // X/foro.
                if (section == 12) {
                    if (url.equals(WebFragment.this.url.replace("/foro", "") + "/home")) {
                        url =  WebFragment.this.url;
                    }
                }
                if (url.endsWith(".mp4")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                    return true;
                } else {
                    // All other links load in this WebView, and m.youtube links are also opened in
                    // an outside app.
                    view.loadUrl(url);
                    view.scrollTo(0, 0);
                    if (url.contains("m.youtube")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
            }
        });

        View nonVideoLayout = rootView.findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = rootView.findViewById(R.id.videoLayout);

        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The chrome client gets both layouts and a loading view so it can switch between the page
        // and fullscreen video.
        chromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, loadingView, webView);

        chromeClient.fullscreenListener = new CallbackAdapter(this, 0);

        webView.setWebChromeClient( chromeClient);

        webView.getSettings().setPluginState( WebSettings.PluginState.ON);
        webView.loadUrl(url);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);

        // Move events are consumed, so finger drags do not scroll the page.
        webView.setOnTouchListener(MoveTouchBlocker.INSTANCE);
        webView.setOnKeyListener(new BackKeyListener(WebFragment.this));

        // Sections above 0 set the ad state and apply the ad margins to the page layout.
        if (section > 0) {
            AdController adController = new AdController(context);
            try {
                MainActivity main = (MainActivity) requireActivity();
                main.setAdState(7);
            } catch (Exception ex) {}
            adController.applyMarginsScaled(nonVideoLayout, 4, false,7);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Menu items act only in sections above 0.
        if (WebFragment.this.section > 0) {

            if (item.getItemId() == android.R.id.home) {
                goBackOrFinish();
            }

            if (item.getItemId() == R.id.exit) {
                requireActivity().finish();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        try {
            MainActivity main = (MainActivity) requireActivity();
            main.setAdState(7);
        } catch (Exception ex) {}
        super.onResume();
    }

    /**
     * Created with the fragment, so messages are handled on the looper of the thread that created
     * it. BackKeyListener sends what 1.
     */
    public final class MessageHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    goBackOrFinish();
                    break;
            }
        }
    }

    /**
     * Sections above 0 step back in history, or finish the activity when there is no history;
     * section 0 always calls goBack.
     */
    public void goBackOrFinish() {

        if (WebFragment.this.section > 0) {
            if (WebFragment.this.webView.canGoBack()) {
                WebFragment.this.webView.goBack();
            } else {
                getActivity().finish();
            }
        } else {
            WebFragment.this.webView.goBack();
        }

    }

}
